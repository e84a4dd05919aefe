/*
 * Shows the send log in a RecyclerView with one row per LogQR entry: its value, its send date, and
 * a status line built from localized strings.
 */
package ru.prinolia.primtepqrscanner.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.data.model.LogQR

class LogQRAdapter(private val list: List<LogQR>) : RecyclerView.Adapter<LogQRAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvValue: TextView = view.findViewById(R.id.tvLogValue)
        val tvDate: TextView = view.findViewById(R.id.tvLogDate)
        val tvStatus: TextView = view.findViewById(R.id.tvLogStatus)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_log_qr, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val log = list[position]
        val context = holder.itemView.context
        holder.tvValue.text = log.value
        holder.tvDate.text = log.dateSend
        // Reads as "<status label>: <sent or not sent>"; a false status, for example, picks the
        // not_sended string.
        holder.tvStatus.text = context.getString(R.string.status) + ": " +
                context.getString(if (log.status) R.string.sended else R.string.not_sended)
    }

    override fun getItemCount() = list.size
}
