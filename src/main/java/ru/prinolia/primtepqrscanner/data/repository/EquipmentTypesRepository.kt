/*
 * Runs save, read and delete of EquipmentTypes on the IO dispatcher through a DAO taken from the
 * shared app database. The DAO is nullable: when getDatabase yields null, every call does nothing
 * and equipmentTypes() returns null. The suspend functions switch context themselves, so callers
 * may call them from any coroutine.
 */
package ru.prinolia.primtepqrscanner.data.repository

import android.app.Application

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

import ru.prinolia.primtepqrscanner.data.dao.EquipmentTypesDao
import ru.prinolia.primtepqrscanner.data.db.AppDatabase
import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes

class EquipmentTypesRepository (application: Application) : CoroutineScope {
    private val equipmentTypesDao: EquipmentTypesDao?

    init {

        val db = AppDatabase.getDatabase(application)
        equipmentTypesDao = db?.equipmentTypesDao()
    }

    /**
     * The getter builds a new SupervisorJob on each access, so coroutines launched in this scope
     * share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    suspend fun saveEquipmentTypes(equipmentTypes: EquipmentTypes) = withContext(Dispatchers.IO) {
        equipmentTypesDao?.saveEquipmentTypes(equipmentTypes)
    }

    suspend fun equipmentTypes() : List<EquipmentTypes>? = withContext(Dispatchers.IO) {
        return@withContext equipmentTypesDao?.equipmentTypes()
    }

    suspend fun deleteEquipmentTypes() = withContext(Dispatchers.IO) {
        equipmentTypesDao?.deleteEquipmentTypes()
    }

}
