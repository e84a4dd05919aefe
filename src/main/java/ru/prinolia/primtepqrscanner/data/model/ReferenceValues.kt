/*
 * Room row pairing an indicator's name and uid with one value's name and uid; the Int id stays
 * null until Room generates it.
 */
package ru.prinolia.primtepqrscanner.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ReferenceValues")
data class ReferenceValues(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val nameIndicator: String = "",
    val uidIndicator: String = "",
    val nameValue: String = "",
    val uidValue: String = ""
)
