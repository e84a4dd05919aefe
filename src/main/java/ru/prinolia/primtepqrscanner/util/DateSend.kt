/*
 * Formats a date, by default the moment of construction, as a timestamp string.
 */
package ru.prinolia.primtepqrscanner.util

import java.text.SimpleDateFormat
import java.util.Date

class DateSend(private val date: Date = Date()) {
    fun date(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
    }
}
