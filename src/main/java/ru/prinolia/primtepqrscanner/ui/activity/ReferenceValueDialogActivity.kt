/*
 * Shows a list of key/value pairs for one scanned row and writes the chosen value back to that
 * row. onCreate reads the row id from the intent extras, loads the row through ParseQRViewModel,
 * builds pairs from the ReferenceValuesViewModel records matched to the row's uid, and hands them
 * to ReferenceValuesAdapter. A click on a pair comes back through onItemClick, which saves the row
 * with that pair's value and closes the activity. A failure on either path is reported through
 * DialogMessage.
 */
package ru.prinolia.primtepqrscanner.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.exception.QRException
import ru.prinolia.primtepqrscanner.ui.adapter.ReferenceValuesAdapter
import ru.prinolia.primtepqrscanner.ui.viewmodel.ParseQRViewModel
import ru.prinolia.primtepqrscanner.ui.viewmodel.ReferenceValuesViewModel
import ru.prinolia.primtepqrscanner.util.DialogMessage

class ReferenceValueDialogActivity : AppCompatActivity(),
    ReferenceValuesAdapter.ItemReferenceValueListener {

    private lateinit var bundle: Bundle
    private val referenceValuesViewModel: ReferenceValuesViewModel by viewModels()
    private val parseQRViewModel: ParseQRViewModel by viewModels()

    companion object {
        const val EXTRA_ID_ITEM = "EXTRA_ID_ITEM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reference_values_dialog)

        val extras: Bundle? = intent.extras
        // If the intent has no extras, bundle stays uninitialized, and reading it below throws
        // inside the try, so it ends in the error dialog.
        if (extras != null) bundle = extras

        var items = mutableListOf<Map<String, String>>()
        try {
            val qr = parseQRViewModel.parseQrById(bundle.getLong(EXTRA_ID_ITEM))
                ?: throw QRException("parseQR: ${getString(R.string.object_not_found)}")

            val tvTitle: TextView = findViewById(R.id.tvReferenceValue)
            // The title is the name of this dialog's indicator, from the records matched to qr.uid.
            tvTitle.text = referenceValuesViewModel.referenceValueByUidIndicator(qr.uid)?.firstOrNull()?.nameIndicator

            val size = referenceValuesViewModel.referenceValueByUidIndicator(qr.uid)?.size ?: 0

            // Pairs are read by id counting up from the first matched record, so the matched
            // records must have consecutive ids.
            val startId = referenceValuesViewModel.referenceValueByUidIndicator(qr.uid)?.get(0)?.id
                ?: throw QRException("startId: ${getString(R.string.object_not_found)}")

            // values are stored in pairs: each even record is a key, the next one its value
            for (i in 0 until size) {
                // Example: startId 10 and size 4 give two maps, uid of record 10 to uid of record
                // 11, then uid of record 12 to uid of record 13.
                if (i % 2 == 0) {
                    items.add(
                        mapOf(
                            referenceValuesViewModel.referenceValueById(startId + i)?.uidValue
                                .toString() to referenceValuesViewModel.referenceValueById(startId + i + 1)
                                ?.uidValue.toString()
                        )
                    )
                }
            }
        } catch (e: Exception) {
            DialogMessage.createDialog(
                this,
                e.localizedMessage
            )
            finish()
        }

        // This runs even after the catch has called finish(), and then the adapter gets an empty
        // list.
        loadAdapter(items) // метод для загрузки адаптера
    }

    private fun loadAdapter(items: List<Map<String, String>>) {
        val rv = findViewById<RecyclerView>(R.id.rvReferenceValues)
        val lm =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = lm
        rv.adapter = ReferenceValuesAdapter(items, this)
    }

    override fun onItemClick(item: Map<String, String>, position: Int) {

        try {
            // The row this dialog was opened for
            val qr = parseQRViewModel.parseQrById(bundle.getLong(EXTRA_ID_ITEM))
                ?: throw QRException("parseQR: ${getString(R.string.object_not_found)}")

            // Only the third field changes, taking the value of the clicked pair. The id,
            // nameField and uid are copied from the stored row.
            parseQRViewModel.updateParseQR(
                ParseQR(
                    qr.id,
                    qr.nameField,
                    item.values.first(),
                    qr.uid
                )
            )
        } catch (e: Exception) {
            DialogMessage.createDialog(this, e.localizedMessage)
        }
        // The dialog closes whether or not the update succeeded.
        finish()
    }
}
