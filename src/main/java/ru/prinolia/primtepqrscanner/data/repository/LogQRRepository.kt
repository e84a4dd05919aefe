/*
 * Passes LogQR saves and two kinds of read to a DAO from the shared app database, each switched
 * onto the IO dispatcher. Without a database or DAO, every method yields null.
 */
package ru.prinolia.primtepqrscanner.data.repository

import android.app.Application

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

import ru.prinolia.primtepqrscanner.data.dao.LogQRDao
import ru.prinolia.primtepqrscanner.data.db.AppDatabase
import ru.prinolia.primtepqrscanner.data.model.LogQR

class LogQRRepository(application: Application) : CoroutineScope {
    private val logQRDao: LogQRDao?

    init {

        val db = AppDatabase.getDatabase(application)
        logQRDao = db?.logQRDao()
    }

    /**
     * Each access creates a fresh SupervisorJob, so launches here share no common parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    suspend fun saveLogQR(logQR: LogQR) = withContext(Dispatchers.IO) {
        logQRDao?.saveLogQR(logQR)
    }

    /**
     * Returns whatever the DAO's logQRLiveData gives, built on the IO thread.
     */
    suspend fun logQRLiveData() = withContext(Dispatchers.IO) {
        return@withContext logQRDao?.logQRLiveData()
    }

    suspend fun logQR() = withContext(Dispatchers.IO) {
        return@withContext logQRDao?.logQR()
    }

}
