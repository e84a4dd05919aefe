/*
 * Exposes ParseQR storage to the UI by forwarding every call to a ParseQRRepository built from the
 * application. Each method wraps its call in runBlocking, so the calling thread waits for the
 * repository to finish and gets its result directly.
 */
package ru.prinolia.primtepqrscanner.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import kotlinx.coroutines.runBlocking
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.data.repository.ParseQRRepository

class ParseQRViewModel (application: Application) : AndroidViewModel(application) {

    /**
     * Created once per view model, so all calls share this one repository instance.
     */
    private val parseQRRepository = ParseQRRepository(application)

    /**
     * runBlocking makes each call synchronous, so a main-thread caller blocks the UI until the
     * save completes.
     */
    fun saveParseQR(parseQR: ParseQR) = runBlocking {
        parseQRRepository.saveParseQR(parseQR)
    }

    fun updateParseQR(parseQR: ParseQR) = runBlocking{
        parseQRRepository.updateParseQR(parseQR)
    }

    fun deleteParseQR() = runBlocking {
        parseQRRepository.deleteParseQR()
    }

    /**
     * Returns the list as it stands at call time, unlike parseQRLiveData, which hands back
     * LiveData.
     */
    fun allParseQR(): List<ParseQR>? = runBlocking {
        parseQRRepository.allParseQR()
    }

    fun parseQRLiveData(): LiveData<List<ParseQR>>? = runBlocking {
        parseQRRepository.parseQRLiveData()
    }

    fun parseQrByUid(uid: String): ParseQR? = runBlocking {
        parseQRRepository.parseQRByUid(uid)
    }

    fun parseQrById(id: Long): ParseQR? = runBlocking {
        parseQRRepository.parseQRById(id)
    }

}
