/*
 * Adapter for the hot-search list. Like the history adapter it holds its own copy of a string
 * list, but it inflates a separate row layout and prefixes each entry with its one-based rank. A
 * tap passes the entry's text to onItemClickListener, which may be null.
 */
package com.fennodor.tanmi.view.page.main.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R

class SearchHotAdapter : RecyclerView.Adapter<SearchHotAdapter.ViewHolder>() {

    val items = ArrayList<String>()

    /**
     * Nullable, so taps are ignored until a listener is assigned.
     */
    var onItemClickListener: ((String)->Unit)? = null



    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The hot row layout uses the same text view id as the history row.
         */
        val textView : TextView = itemView.findViewById(R.id.textHistoryItem)

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_hot_item, parent, false)
                return ViewHolder(view)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The rank is one-based: position 0 holding "abc" shows "1.abc", while the listener
        // receives only the bare "abc".
        holder.textView.text = (position + 1).toString() + "." + items[position]
        holder.itemView.setOnClickListener {
            onItemClickListener?.let { it(items[position]) }
        }
    }

    override fun getItemCount(): Int = items.size


    /**
     * Replaces the whole list and redraws every row, so the rank numbers follow the new order.
     */
    fun setItems(list: ArrayList<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

}
