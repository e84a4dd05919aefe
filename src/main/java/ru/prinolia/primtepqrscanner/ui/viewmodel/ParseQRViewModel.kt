package ru.prinolia.primtepqrscanner.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import kotlinx.coroutines.runBlocking
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.data.repository.ParseQRRepository

/**
 * Every method wraps its repository call in runBlocking, so the calling thread waits until the
 * call finishes and the result is returned directly.
 */
class ParseQRViewModel (application: Application) : AndroidViewModel(application) {

    private var repositoryParse: ParseQRRepository = ParseQRRepository(application)

    fun saveParseQR(parseQR: ParseQR) = runBlocking {
        repositoryParse.saveParseQR(parseQR)
    }

    fun updateParseQR(parseQR: ParseQR) = runBlocking{
        repositoryParse.updateParseQR(parseQR)
    }

    fun deleteParseQR() = runBlocking {
        repositoryParse.deleteParseQR()
    }

    /**
     * Returns the list as it stands at call time, unlike parseQrViewModel, which hands back
     * LiveData.
     */
    fun allParseQR(): List<ParseQR>? = runBlocking {
        repositoryParse.allParseQR()
    }

    fun parseQrViewModel(): LiveData<List<ParseQR>>? = runBlocking {
        repositoryParse.parseQrViewModel()
    }

    fun parseQrByUid(uid: String): ParseQR? = runBlocking {
        repositoryParse.parseQRByUid(uid)
    }

    fun parseQrById(id: Long): ParseQR? = runBlocking {
        repositoryParse.parseQRById(id)
    }

}
