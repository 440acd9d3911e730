/*
 * Shows search-history strings, one text row per entry, and reports a tapped entry's text through
 * onItemClickListener. setItems copies the given list into the adapter's own items and redraws
 * every row.
 */
package com.fennodor.tanmi.view.page.main.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R

class SearchHistoryAdapter : RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    val items = ArrayList<String>()

    /**
     * Defaults to a no-op, so a tap before a listener is assigned does nothing.
     */
    var onItemClickListener: (selectedText: String) -> Unit = {}



    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView : TextView = itemView.findViewById(R.id.textHistoryItem)

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_item, parent, false)
                return ViewHolder(view)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    /**
     * Each bind replaces the row's click listener, so a recycled row reports the entry it is now
     * showing.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position]
        holder.itemView.setOnClickListener {
            onItemClickListener(items[position])
        }
    }

    override fun getItemCount(): Int = items.size


    /**
     * Copies the caller's list instead of keeping it, so later changes to the source reach the
     * adapter only through another setItems call.
     */
    fun setItems(list: ArrayList<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }


}
