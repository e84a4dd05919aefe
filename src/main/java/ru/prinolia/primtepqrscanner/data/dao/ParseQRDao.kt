/*
 * Room access to the ParseQR table: it lists, looks up by uid or id, inserts, updates, clears and
 * observes rows.
 */
package ru.prinolia.primtepqrscanner.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import ru.prinolia.primtepqrscanner.data.model.ParseQR

@Dao
interface ParseQRDao {

    @Query("SELECT * FROM ParseQR ORDER BY id")
    fun allParseQR(): List<ParseQR>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveParseQR(parseQR: ParseQR)

    /**
     * Returns a single row; if several rows share the uid, Room maps only the first one.
     */
    @Query("SELECT * FROM ParseQR WHERE uid = :uid")
    fun parseQRByUid(uid: String): ParseQR

    @Query("SELECT * FROM ParseQR WHERE id = :id")
    fun parseQRById(id: Long): ParseQR

    /**
     * Matches the stored row by its primary key id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateParseQR(parseQR: ParseQR)

    @Query("DELETE FROM ParseQR")
    fun deleteAllParseQR()

    /**
     * Unlike allParseQR, this query has no ORDER BY, so row order is not fixed.
     */
    @Query("SELECT * FROM ParseQR")
    fun parseQRLiveData(): LiveData<List<ParseQR>>
}
