/*
 * Room access to the ReferenceValues table: it reads all rows or one by id, reads the rows of one
 * indicator, inserts rows and clears the table.
 */
package ru.prinolia.primtepqrscanner.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.prinolia.primtepqrscanner.data.model.ReferenceValues

@Dao
interface ReferenceValuesDao {

    @Query("SELECT * FROM ReferenceValues")
    fun referenceValues(): List<ReferenceValues>

    @Query("SELECT * FROM ReferenceValues where id = :id")
    fun referenceValueById(id: Int): ReferenceValues

    /**
     * Returns every reference value attached to one indicator uid, or an empty list if there are
     * none.
     */
    @Query("SELECT * FROM ReferenceValues where uidIndicator = :uidIndicator")
    fun referenceValueByUidIndicator(uidIndicator: String): List<ReferenceValues>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveReferenceValues(referenceValues: ReferenceValues)

    @Query("DELETE FROM ReferenceValues")
    fun deleteReferenceValues()
}
