/*
 * Wraps ParseQRDao in suspend functions that run each call on the IO dispatcher, so callers on the
 * main thread do not block. The DAO is fetched once from AppDatabase; if that returns null, writes
 * do nothing and queries return null.
 */
package ru.prinolia.primtepqrscanner.data.repository

import android.app.Application
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import ru.prinolia.primtepqrscanner.data.dao.ParseQRDao
import ru.prinolia.primtepqrscanner.data.db.AppDatabase
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import kotlin.coroutines.CoroutineContext

class ParseQRRepository(application: Application) : CoroutineScope {

    private val parseQrDao: ParseQRDao? = AppDatabase.getDatabase(application)?.parseQRDao()

    /**
     * This getter builds a new SupervisorJob on every read, so no two reads share a job. None of
     * the methods below launch through this scope.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + SupervisorJob()

    suspend fun saveParseQR(parseQR: ParseQR) {
        withContext(Dispatchers.IO) {
            parseQrDao?.saveParseQR(parseQR)
        }
    }

    suspend fun updateParseQR(parseQR: ParseQR) {
        withContext(Dispatchers.IO) {
            parseQrDao?.updateParseQR(parseQR)
        }
    }

    suspend fun deleteParseQR() {
        withContext(Dispatchers.IO) {
            // Takes no record and asks the DAO to clear every stored ParseQR.
            parseQrDao?.deleteAllParseQR()
        }
    }

    suspend fun allParseQR(): List<ParseQR>? {
        return withContext(Dispatchers.IO) {
            parseQrDao?.allParseQR()
        }
    }

    /**
     * Only getting the LiveData runs on IO. Observers still receive its updates on the main
     * thread, as LiveData does.
     */
    suspend fun parseQRLiveData(): LiveData<List<ParseQR>>? {
        return withContext(Dispatchers.IO) {
            parseQrDao?.parseQRLiveData()
        }
    }

    suspend fun parseQRByUid(uid: String): ParseQR? {
        return withContext(Dispatchers.IO) {
            parseQrDao?.parseQRByUid(uid)
        }
    }

    suspend fun parseQRById(id: Long): ParseQR? {
        return withContext(Dispatchers.IO) {
            parseQrDao?.parseQRById(id)
        }
    }
}
