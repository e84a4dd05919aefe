/*
 * Gives suspend access to stored ReferenceValues through ReferenceValuesDao, moving each DAO call
 * onto the IO dispatcher. The DAO is fetched once from AppDatabase; a null result makes writes do
 * nothing and queries return null.
 */
package ru.prinolia.primtepqrscanner.data.repository

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import ru.prinolia.primtepqrscanner.data.dao.ReferenceValuesDao
import ru.prinolia.primtepqrscanner.data.db.AppDatabase
import ru.prinolia.primtepqrscanner.data.model.ReferenceValues
import kotlin.coroutines.CoroutineContext

class ReferenceValuesRepository(application: Application) : CoroutineScope {

    private val referenceValuesDao: ReferenceValuesDao? = AppDatabase.getDatabase(application)?.referenceValuesDao()

    /**
     * A new SupervisorJob is built on every read of this property. The methods here use
     * withContext and never launch through this scope.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + SupervisorJob()

    suspend fun saveReferenceValues(referenceValues: ReferenceValues) {
        withContext(Dispatchers.IO) {
            referenceValuesDao?.saveReferenceValues(referenceValues)
        }
    }

    suspend fun referenceValues(): List<ReferenceValues>? {
        return withContext(Dispatchers.IO) {
            referenceValuesDao?.referenceValues()
        }
    }

    /**
     * Clears every stored ReferenceValues row; this class has no single-record delete.
     */
    suspend fun deleteReferenceValues() {
        withContext(Dispatchers.IO) {
            referenceValuesDao?.deleteReferenceValues()
        }
    }

    suspend fun referenceValueById(id: Int): ReferenceValues? {
        return withContext(Dispatchers.IO) {
            referenceValuesDao?.referenceValueById(id)
        }
    }

    /**
     * The result is a list, so several rows can share one uidIndicator.
     */
    suspend fun referenceValueByUidIndicator(uidIndicator: String): List<ReferenceValues>? {
        return withContext(Dispatchers.IO) {
            referenceValuesDao?.referenceValueByUidIndicator(uidIndicator)
        }
    }
}
