/*
 * Room row for one input rule of an equipment-type indicator; TextInputRules reads uidIndicator,
 * valueType, type and value from it.
 */
package ru.prinolia.primtepqrscanner.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "EquipmentTypes")
data class EquipmentTypes(

    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,

    val nameType: String = "",

    val uidType: String = "",

    val nameIndicator: String = "",

    val uidIndicator: String = "",

    val valueType: String = "",

    val type: String = "",

    val value: String = "",
)
