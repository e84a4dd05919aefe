/*
 * Room type converters that store a Date as epoch milliseconds and back, with null passing
 * through.
 */
package ru.prinolia.primtepqrscanner.util

import androidx.room.TypeConverter
import java.util.Date

class Converter {
    @TypeConverter
    fun fromTimeStamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
