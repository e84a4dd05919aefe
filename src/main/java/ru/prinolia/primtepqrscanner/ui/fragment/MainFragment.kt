/*
 * Shows the fields decoded from a scanned QR code, lets the user edit them and sends them to a
 * server. A scan result is split into a list kept in the companion object, and saveParseQR turns
 * it into rows stored through ParseQRViewModel; a LiveData observer then rebuilds the RecyclerView
 * from those rows. The send button builds a map from the list and the stored rows, posts it
 * through Api, and writes a log entry for every outcome. All work runs in coroutines on the main
 * dispatcher under one job, and the companion state lets a recreated fragment show the same code
 * again.
 */
package ru.prinolia.primtepqrscanner.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.integration.android.IntentIntegrator
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.core.DataToSend
import ru.prinolia.primtepqrscanner.core.EquipmentTypesDirectory
import ru.prinolia.primtepqrscanner.core.ListForAdapter
import ru.prinolia.primtepqrscanner.core.ReferenceValuesDirectory
import ru.prinolia.primtepqrscanner.core.TextInputRules
import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes
import ru.prinolia.primtepqrscanner.data.model.LogQR
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.data.model.UidValue
import ru.prinolia.primtepqrscanner.exception.QRException
import ru.prinolia.primtepqrscanner.extension.qrSplit
import ru.prinolia.primtepqrscanner.network.api.Api
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.ui.adapter.QRAdapter
import ru.prinolia.primtepqrscanner.ui.viewmodel.EquipmentTypesViewModel
import ru.prinolia.primtepqrscanner.ui.viewmodel.LogQRViewModel
import ru.prinolia.primtepqrscanner.ui.viewmodel.ParseQRViewModel
import ru.prinolia.primtepqrscanner.ui.viewmodel.ReferenceValuesViewModel
import ru.prinolia.primtepqrscanner.util.DialogMessage

@Suppress("NestedLambdaShadowedImplicitParameter")
class MainFragment: Fragment(R.layout.main_fragment_layout), CoroutineScope,
    QRAdapter.ItemQRListener {

    /**
     * Row index of the last clicked item; loadAdapter scrolls back to it each time the list is
     * rebuilt.
     */
    private var positionInRecyclerView: Int = 0

    /**
     * All launches share one SupervisorJob, so one failing coroutine does not cancel the others;
     * onDestroy cancels them all, so none runs on a fragment that has left its activity.
     */
    private val job = SupervisorJob()
    /**
     * Coroutines start on the main thread, so they may touch views directly and switch to other
     * dispatchers only for data work.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Each view model is created lazily and scoped to this fragment.
     */
    private val parseQrViewModel: ParseQRViewModel by viewModels()
    private val logQRViewModel: LogQRViewModel by viewModels()
    private val equipmentTypesViewModel: EquipmentTypesViewModel by viewModels()
    private val referenceValuesViewModel: ReferenceValuesViewModel by viewModels()
    /**
     * One client per fragment instance, used by the directories and by the send call.
     */
    private val api = Api.apiFactory()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keeps the same fragment object across configuration changes, so its job and view models
        // are not recreated.
        retainInstance = true
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            // Both lists empty means nothing has been scanned in this process yet, so only the
            // start text is shown.
            if (qr.isEmpty() && equipmentTypesList.isEmpty()) {
                val tvStart = requireView().findViewById<TextView>(R.id.tvStart)
                tvStart.visibility = View.VISIBLE
                val mainFragment = requireView().findViewById<View>(R.id.main_fragment)
                mainFragment.visibility = View.GONE
            } else loadData()
        } else {
            // After recreation the activity's navigation view gets the activity set again as its
            // item listener, and only when the host is a MainActivity.
            val activity = activity
            if (activity is MainActivity) {
                val navigationView =
                    activity.findViewById<NavigationView>(R.id.navigationView)
                navigationView?.setNavigationItemSelectedListener(activity)
            }
            // After recreation a scanned code is shown again from the stored rows.
            if (qr.isNotEmpty()) loadData()
        }

    // Загрузка данных справочников
        EquipmentTypesDirectory(activity ?: throw RuntimeException("Not implemented context!"), equipmentTypesViewModel, api).save()
        // Like the equipment-type directory, this is saved on every view creation and needs an
        // attached activity, otherwise a RuntimeException is thrown.
        ReferenceValuesDirectory(activity ?: throw RuntimeException("Not implemented context!"), referenceValuesViewModel, api).save()


    //Кнопка запуска сканера
    val btnScan = requireView().findViewById<Button>(R.id.btnScan)
        btnScan.setOnClickListener {


            // Bound to this fragment, so the scan result comes back to this fragment's
            // onActivityResult.
            val scanner = IntentIntegrator.forSupportFragment(this)
            scanner.setPrompt(getString(R.string.put_qr_in_the_frame))
            scanner.setBeepEnabled(false)
            scanner.setOrientationLocked(false)
            scanner.initiateScan()

        }


//Кнопка отправки полученных данных на сервер
    val btnSend = requireView().findViewById<Button>(R.id.btnSend)
        btnSend.setOnClickListener {
            if (qr.isNotEmpty()) {

                // Combines the parsed list with the rows currently stored, which may include the
                // user's edits.
                val dataToSend = DataToSend(qr, parseQrViewModel.allParseQR())
                // Kept in the companion map because the network callbacks and saveLogQR read it
                // later.
                map = dataToSend.buildMapToSend()
                launch { sendQRResultAsync() }
            } else

                DialogMessage.createDialog(activity, getString(R.string.havent_data))

        }
}


//Результат сканирования - расшифровка qr-кода
    override fun onActivityResult (requestCode: Int, resultCode: Int, data: Intent?) {

        launch {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (result != null) {
                result.contents?.let { content ->
                    try {
                        // qrSplit marks a code it cannot parse by the name of its first element;
                        // that case becomes a QRException so the dialog below shows it.
                        if (content.qrSplit()[0].nameField
                                == "Неизвестный формат QR"
                        ) {
                            throw QRException(getString(R.string.unknown_QR_format))
                        } else {
                            // Must run before qr is assigned: clearData empties qr and
                            // equipmentTypesList, and the empty list makes saveParseQR build and
                            // store new rows.
                            clearData()
                            qr = content.qrSplit()
                            loadData()
                        }
                    } catch (e: QRException) {
                        DialogMessage.createDialog(
                            activity,
                            e.localizedMessage ?: getString(R.string.unexpected_exception)
                        )
                    }
                }
            } else {
                // Results that the scanner library does not recognize go to the default handling.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

// Загрузка данных на экран из qr
    private fun loadData() = launch {
        val mainFragment = requireView().findViewById<View>(R.id.main_fragment)
        mainFragment.visibility = View.VISIBLE
        val tvStart = requireView().findViewById<TextView>(R.id.tvStart)
        tvStart.visibility = View.GONE
        // Starts its own coroutine, so loadData returns before the rows are saved.
        saveParseQR(qr)
    }

//Очистка данных
    private suspend fun clearData() {
        // This suspends until the stored rows are deleted, so the next saveParseQR starts from an
        // empty table and an empty equipmentTypesList.
        withContext(Dispatchers.Default) {
            parseQrViewModel.deleteParseQR()
            qr = listOf()
            map = mutableMapOf()
            equipmentTypesList = listOf()
        }
    }
//очистка фрагмента
    fun clearFragment()  = launch {
            clearData()
            loadAdapter(listOf())
            val mainFragment = requireView().findViewById<View>(R.id.main_fragment)
            mainFragment.visibility = View.GONE
            val tvStart = requireView().findViewById<TextView>(R.id.tvStart)
            tvStart.visibility = View.VISIBLE
        }


//Сохранение распарсеной строки в БД
    private fun saveParseQR(list: List<ParseQR>) = launch {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        // The header shows the third element, so the list needs at least three entries or an
        // IndexOutOfBoundsException is thrown.
        requireView().findViewById<TextView>(R.id.tvKey).text = list[2].nameField
        requireView().findViewById<TextView>(R.id.tvValue).text = list[2].value
        // Rows are built and saved only when the equipment types are not loaded yet; after a
        // recreation the companion list is still filled, so the stored rows are reused instead of
        // being saved twice.
        if (equipmentTypesList.isEmpty()) {
            equipmentTypesList = withContext(Dispatchers.IO) {
                // A null answer becomes one default entry, which also keeps the list non-empty so
                // it is not fetched again.
                equipmentTypesViewModel.equipmentTypes() ?: listOf(EquipmentTypes())
            }
            val qrList = withContext(Dispatchers.IO) {
                ListForAdapter(list, equipmentTypesList).buildList()
            }
            qrList.forEach { qr ->
                parseQrViewModel.saveParseQR(qr)
            }
        }
        progressBar.visibility = View.GONE
        // Called after the rows are saved, so the observer first sees the new rows.
        loadViewModel()
    }


//Загрузка данных из БД на экран
    private fun loadViewModel() {

        // Each emission replaces the adapter with a new one over the whole list; a null LiveData
        // leaves the list as it was.
        parseQrViewModel.parseQRLiveData()?.observe(viewLifecycleOwner, Observer {
            loadAdapter(it)
        })
    }

//Отправка полученных данных на сервер
    private suspend fun sendQRResultAsync() {
        // Looked up now, as the answer may come after the fragment has left its activity.
        logQRViewModel
        // enqueue returns at once, so the callbacks run after this function has returned.
        withContext(Dispatchers.IO) {
            api.sendQRResultAsync(map).enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // Logged before the isAdded check, so every failed send leaves a log entry.
                    saveLogQR(map, false)
                    // Once the fragment has left its activity the send is only logged.
                    if (!isAdded) return
                    DialogMessage.createDialog(
                        activity,
                        t.localizedMessage
                            ?: getString(R.string.failed_to_send_QR)
                    )
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Only code 200 counts as sent; any other code, 201 included, is logged as a
                    // failure.
                    val sent = response.code() == 200
                    // saveLogQR returns Unit, so this logs the outcome and ends the callback.
                    if (!isAdded) return saveLogQR(map, sent)
                    if (sent) {
                        saveLogQR(map, true)
                        Snackbar.make(
                            requireView().findViewById<ConstraintLayout>(R.id.constraint),
                            getString(R.string.status) + ": " + getString(R.string.sended),
                            Snackbar.LENGTH_LONG
                        ).show()
                    } else {
                        saveLogQR(map, false)
                        DialogMessage.createDialog(
                            activity,
                            getString(R.string.status) + " : " +
                                    getString(R.string.failed_to_send_QR)
                        )
                    }
                    // Runs after any server answer but not after onFailure, so data that never
                    // reached the server stays on screen for another try.
                    clearFragment()
                }
            })
        }
    }

//Сохраняем результат в лог
    private fun saveLogQR(result: Map<String, UidValue>, status: Boolean) {
        // Writes the raw map to logcat before it is formatted.
        Log.d("M_MainFragment", "result: $result")

        var logQR = ""

        for ((key, value) in result) {
            // trimIndent drops the leading and trailing blank lines, so key "A" with value 1 and
            // uid x adds "A: 1", "uid: x" and then a blank line, which separates entries.
            logQR += """
                ${key}: ${value.value}
                uid: ${value.uid}


            """.trimIndent()
        }
        // The status is stored as passed: true only for a 200 answer.
        logQRViewModel.saveLog(LogQR(value = logQR, status = status))
    }

    override fun onDestroy() {
        // Cancels every coroutine still running under this fragment's job.
        job.cancel()
        super.onDestroy()
    }

//Нажатие на элемент Адаптера
    override fun onItemClick(item: ParseQR, position: Int) {
        // Stored first so the list rebuilt after an edit scrolls back to this row.
        positionInRecyclerView = position
        // The item is checked against the loaded equipment types; without an activity a
        // RuntimeException is thrown.
        TextInputRules(
            activity ?: throw RuntimeException("Not implemented context!"), item,
            equipmentTypesList
        ).applyRule()
    }


    /**
     * Companion state lives as long as the process and is shared by every instance, which lets a
     * recreated fragment find the scan it showed before.
     */
    companion object {
        var map = mapOf<String, UidValue>()
        var qr = listOf<ParseQR>()
        var equipmentTypesList = listOf<EquipmentTypes>()
    }

    /**
     * Replaced by a new adapter on every loadAdapter call.
     */
    private lateinit var qrAdapter: QRAdapter

    /**
     * Sets a vertical layout, attaches a new adapter over the list and scrolls to the stored row,
     * which must lie inside the new list.
     */
    private fun loadAdapter(list: List<ParseQR>) {
        qrAdapter = QRAdapter(list, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = qrAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .scrollToPosition(positionInRecyclerView)
    }
}
