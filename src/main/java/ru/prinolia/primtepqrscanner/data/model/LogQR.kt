/*
 * Room row that logs a QR value with a status flag; dateSend is filled from DateSend().date()
 * whenever no date is passed.
 */
package ru.prinolia.primtepqrscanner.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.prinolia.primtepqrscanner.util.DateSend

@Entity(tableName = "LogQR")
data class LogQR(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val value: String = "",
    val dateSend: String = DateSend().date(),
    val status: Boolean = false
)
