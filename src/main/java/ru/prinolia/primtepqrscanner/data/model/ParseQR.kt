/*
 * Room row for one named field with its uid and a value that, unlike the other columns, can be
 * reassigned.
 */
package ru.prinolia.primtepqrscanner.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ParseQR")
data class ParseQR(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val nameField: String = "",
    var value: String = "",
    val uid: String = ""
)
