/*
 * Passes equipment type saving, reading and deleting from the UI to EquipmentTypesRepository. Each
 * method wraps its repository call in runBlocking, so the calling thread waits until it finishes
 * and gets its result back directly.
 */
package ru.prinolia.primtepqrscanner.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.runBlocking
import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes
import ru.prinolia.primtepqrscanner.data.repository.EquipmentTypesRepository

class EquipmentTypesViewModel(application: Application) : AndroidViewModel(application) {
    private val equipmentTypesRepository = EquipmentTypesRepository(application)


    /**
     * Returns whatever the repository's save call returns.
     */
    fun saveEquipmentTypes(equipmentTypes: EquipmentTypes) = runBlocking {
        equipmentTypesRepository.saveEquipmentTypes(equipmentTypes)
    }

    fun equipmentTypes() = runBlocking {
        equipmentTypesRepository.equipmentTypes()
    }

    fun deleteEquipmentTypes() = runBlocking {
        equipmentTypesRepository.deleteEquipmentTypes()
    }
}
