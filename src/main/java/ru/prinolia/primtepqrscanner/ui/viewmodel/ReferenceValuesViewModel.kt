/*
 * Gives the UI access to stored reference values by forwarding each call to a repository built
 * from the application. Each method wraps its repository call in runBlocking, so the calling
 * thread waits and gets the result as a plain return value.
 */
package ru.prinolia.primtepqrscanner.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.runBlocking
import ru.prinolia.primtepqrscanner.data.model.ReferenceValues
import ru.prinolia.primtepqrscanner.data.repository.ReferenceValuesRepository

class ReferenceValuesViewModel(application: Application): AndroidViewModel(application) {

    private val referenceValuesRepository = ReferenceValuesRepository(application)

    //ReferenceValues
    fun saveReferenceValues(referenceValues: ReferenceValues) = runBlocking {
        referenceValuesRepository.saveReferenceValues(referenceValues)
    }

    fun referenceValues() = runBlocking {
        referenceValuesRepository.referenceValues()
    }

    fun deleteReferenceValues() = runBlocking {
        referenceValuesRepository.deleteReferenceValues()
    }

    fun referenceValueById(id: Int) = runBlocking {
        referenceValuesRepository.referenceValueById(id)
    }

    fun referenceValueByUidIndicator(uidIndicator: String) = runBlocking {
        referenceValuesRepository.referenceValueByUidIndicator(uidIndicator)
    }
}
