/*
 * Downloads the equipment type directory from the API and rewrites the local store through the
 * view model, one row per value rule. The work runs in a coroutine launched on the main
 * dispatcher, and any failure, including a response with no body, is shown to the user as a dialog
 * rather than thrown to the caller.
 */
package ru.prinolia.primtepqrscanner.core

import android.content.Context

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes
import ru.prinolia.primtepqrscanner.exception.QRException
import ru.prinolia.primtepqrscanner.network.api.Api
import ru.prinolia.primtepqrscanner.ui.viewmodel.EquipmentTypesViewModel
import ru.prinolia.primtepqrscanner.util.DialogMessage

class EquipmentTypesDirectory (
    private val context: Context,
    private val equipmentTypesViewModel: EquipmentTypesViewModel,
    private val api: Api
): CoroutineScope {

    /**
     * The getter builds a new SupervisorJob on every access, so each launch gets its own parent
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Returns the launched job so the caller can wait on or cancel this one download.
     */
    fun save(): Job {

        return launch {

            try {
                val body = api.equipmentTypesAsync().await().body()

                if (body != null) {
                    // Emptied only once the new directory has arrived, so a failed fetch keeps
                    // the stored one.
                    equipmentTypesViewModel.deleteEquipmentTypes()

                    // Flattens type, indicator, value type and rule into one row each; one type
                    // with two indicators, each holding one value type with three rules, stores
                    // six rows that repeat the type and indicator names and uids.
                    for (type in body.equipmentTypes.type) {
                        for (indicator in type.indicatorList.indicator) {
                            for (valueType in indicator.valueType) {
                                for (rule in valueType.value) {
                                    equipmentTypesViewModel.saveEquipmentTypes(
                                        EquipmentTypes(
                                            null,
                                            type.name,type.uid,indicator.name,
                                            indicator.uid,valueType.key,rule.key,
                                            rule.value
                                        )
                                    )
                                }
                            }
                        }
                    }

                }
                else {
                    // Thrown only to reach the catch below, which shows its message.
                    throw QRException(context.getString(R.string.failed_to_get_directory))
                }
            }
            catch (e: Exception) {
                DialogMessage.createDialog(context,
                    e.localizedMessage ?: context.getString(R.string.unexpected_exception))
            }

        }
    }
}
