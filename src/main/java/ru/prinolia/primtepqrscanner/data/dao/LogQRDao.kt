/*
 * Room access to the LogQR table: a one-off list read, an observable read and an
 * insert-or-replace.
 */
package ru.prinolia.primtepqrscanner.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.prinolia.primtepqrscanner.data.model.LogQR

@Dao
interface LogQRDao {

    @Query("SELECT * FROM LogQR")
    fun logQR(): List<LogQR>

    /**
     * Room re-runs this query and emits a new list whenever LogQR changes.
     */
    @Query("SELECT * FROM LogQR")
    fun logQRLiveData(): LiveData<List<LogQR>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveLogQR(logQR: LogQR)
}
