/*
 * Room access to the EquipmentTypes rule table: read every row, insert or replace one row, or
 * clear the table.
 */
package ru.prinolia.primtepqrscanner.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes

@Dao
interface EquipmentTypesDao {

    @Query("SELECT * FROM EquipmentTypes")
    fun equipmentTypes(): List<EquipmentTypes>

    /**
     * REPLACE works on the primary key, so a row whose id is null is always added with a new
     * generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveEquipmentTypes(equipmentTypes: EquipmentTypes)

    @Query("DELETE FROM EquipmentTypes")
    fun deleteEquipmentTypes()
}
