/*
 * Downloads reference values from the API and replaces the locally stored ones through the view
 * model, one row per key and value pair. The coroutine runs on the main dispatcher, and any
 * failure, including a response with no body, ends in a dialog rather than an exception reaching
 * the caller.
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
import ru.prinolia.primtepqrscanner.data.model.ReferenceValues
import ru.prinolia.primtepqrscanner.exception.QRException
import ru.prinolia.primtepqrscanner.network.api.Api
import ru.prinolia.primtepqrscanner.ui.viewmodel.ReferenceValuesViewModel
import ru.prinolia.primtepqrscanner.util.DialogMessage

class ReferenceValuesDirectory (
    private val context: Context,
    private val referenceValuesViewModel: ReferenceValuesViewModel,
    private val api: Api
): CoroutineScope {

    /**
     * A fresh SupervisorJob is made on every access, so each call to save runs under its own
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * The returned job lets the caller wait for or cancel this download.
     */
    fun save(): Job {

        return launch {

            try {
                val body = api.referenceValuesAsync().await().body()

                if (body != null) {
                    // Emptied only once the new directory has arrived, so a failed fetch keeps
                    // the stored one.
                    referenceValuesViewModel.deleteReferenceValues()

                    // Each key and value pair inside each value group of an indicator becomes one
                    // row tagged with that indicator's name and uid; an indicator with two groups
                    // of three pairs yields six rows.
                    for (indicator in body.referenceValue.indicator) {

                        for (values in indicator.value) {
                            for (entry in values) {

                                referenceValuesViewModel.saveReferenceValues(
                                    ReferenceValues(
                                        null,
                                        indicator.name,
                                        indicator.uid,
                                        entry.key,
                                        entry.value
                                    )
                                )
                            }
                        }
                    }
                }
                else {
                    // Caught just below, so its message reaches the user as a dialog.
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
