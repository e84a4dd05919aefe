/*
 * Lists the parsed fields of a scanned code as name and value rows. A tap on a row is passed to
 * the listener with the item and its current position.
 */
package ru.prinolia.primtepqrscanner.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.data.model.ParseQR

class QRAdapter(
    private val list: List<ParseQR>,
    private val listener: ItemQRListener
) : RecyclerView.Adapter<QRAdapter.ViewHolder>() {

    interface ItemQRListener {
        fun onItemClick(item: ParseQR, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvItemName)
        val tvValue: TextView = view.findViewById(R.id.tvItemValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_qr, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvName.text = item.nameField
        holder.tvValue.text = item.value
        // The item is captured at bind time, but the position is read at tap time, so a row that
        // moved since binding reports its current index.
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
    }

    override fun getItemCount() = list.size
}
