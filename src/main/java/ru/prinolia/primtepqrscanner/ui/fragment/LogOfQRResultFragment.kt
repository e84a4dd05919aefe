/*
 * Shows logged QR results as a vertical scrolling list. Once the view exists, it observes the
 * LiveData from LogQRViewModel, tied to the view's lifecycle. Each time the LiveData emits, it
 * builds a LogQRAdapter over the new list and attaches it, with a vertical layout manager, to the
 * RecyclerView.
 */
package ru.prinolia.primtepqrscanner.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.data.model.LogQR
import ru.prinolia.primtepqrscanner.ui.adapter.LogQRAdapter
import ru.prinolia.primtepqrscanner.ui.viewmodel.LogQRViewModel

class LogOfQRResultFragment : Fragment(R.layout.log_qr_fragment) {

    private val logQRViewModel : LogQRViewModel by viewModels()
    private lateinit var qrAdapter : LogQRAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadViewModel()
    }

    private fun loadViewModel() {
        // Because of the safe call, a null from logQRLiveData registers no observer and the list
        // stays empty; observing with viewLifecycleOwner stops updates once the view is destroyed.
        logQRViewModel.logQRLiveData()?.observe(viewLifecycleOwner){
            qrList->
            loadAdapter(qrList)
        }
    }

    private fun loadAdapter(qr : List<LogQR>) {
        // A fresh adapter replaces the previous one on every emission rather than updating it.
        qrAdapter= LogQRAdapter(qr)

        requireView().findViewById<RecyclerView>(R.id.logQRResultsRecyclerView).layoutManager= LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.logQRResultsRecyclerView).adapter=qrAdapter

    }


}
