/*
 * Lists the choices of a reference directory in a RecyclerView and reports the tapped choice to
 * the listener. Each item is a map whose first key is the text shown.
 */
package ru.prinolia.primtepqrscanner.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.prinolia.primtepqrscanner.R

/**
 * Each map is expected to hold at least one entry, because binding calls keys.first().
 */
class ReferenceValuesAdapter(
    private val items: List<Map<String, String>>,
    private val listener: ItemReferenceValueListener
) : RecyclerView.Adapter<ReferenceValuesAdapter.ViewHolder>() {

    interface ItemReferenceValueListener {
        fun onItemClick(item: Map<String, String>, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvReferenceValueName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_reference_value, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Each map holds one pair: the shown name and the value written on a pick.
        holder.tvName.text = item.keys.first()
        // As with the other adapters, the whole map is handed back, and the position is read when
        // the row is tapped.
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
    }

    override fun getItemCount() = items.size
}
