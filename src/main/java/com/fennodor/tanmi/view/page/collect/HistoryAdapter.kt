/*
 * Shows history entries in a RecyclerView with a title, a url, an icon decoded from stored data,
 * and a checkbox image that appears only in edit mode. setItems copies the given list, but the
 * elements are the same objects. A click that flips selected therefore also changes the entry the
 * view model holds. In edit mode a click toggles selection; otherwise it clears it. Either way,
 * the entry then goes to the listener set by setOnItemClickListener.
 */
package com.fennodor.tanmi.view.page.collect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.model.entity.bean.HistoryData
import com.od.image.BitmapUtils

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
    private val items = mutableListOf<HistoryData>()
    private var onItemClickListener: ((historyData: HistoryData) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val urlView: TextView = itemView.findViewById(R.id.tv_url)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val checkBox: ImageView = itemView.findViewById(R.id.ic_checkbox)

        companion object Factory {
            fun create(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_collect_history, parent, false)
                return ViewHolder(view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val historyData = items[position]
        holder.titleView.text = historyData.title
        holder.urlView.text = historyData.url
        // A null icon sets a null bitmap, which clears any image left over from a recycled row.
        holder.iconView.setImageBitmap(historyData.icon?.let { BitmapUtils.toBitmap(it) })
        // The checked look comes from the ImageView's selected state rather than from a checkbox
        // widget.
        holder.checkBox.isSelected = historyData.selected
        if (historyData.editor) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }

        // The listener is set again on every bind, so it always acts on the entry currently bound
        // to this row.
        holder.itemView.setOnClickListener {
            if (historyData.editor) {
                historyData.selected = !historyData.selected
                notifyItemChanged(position)
            } else {
                // Outside edit mode, the entry is forced to unselected before it reaches the
                // listener.
                historyData.selected = false
            }
            onItemClickListener?.invoke(historyData)
        }
    }

    /**
     * Replaces the whole contents and redraws every row, including when the new list is empty.
     */
    fun setItems(list: List<HistoryData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(onClick: (historyData: HistoryData) -> Unit) {
        onItemClickListener = onClick
    }
}
