/*
 * Passes saving and reading of QR log entries to LogQRRepository. Each call runs inside
 * runBlocking, so the caller's thread waits until the repository returns.
 */
package ru.prinolia.primtepqrscanner.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.runBlocking
import ru.prinolia.primtepqrscanner.data.model.LogQR
import ru.prinolia.primtepqrscanner.data.repository.LogQRRepository

class LogQRViewModel(application: Application) : AndroidViewModel(application) {
    private val logQRRepository= LogQRRepository(application)

    fun saveLog (logQR: LogQR) = runBlocking {
        logQRRepository.saveLogQR(logQR)
    }

    /**
     * The fragment observes this result, so only fetching the LiveData blocks; its later updates
     * reach observers without another call.
     */
    fun logQRLiveData() = runBlocking {
        logQRRepository.logQRLiveData()
    }

    fun logQR() = runBlocking {
        logQRRepository.logQR()
    }
}
