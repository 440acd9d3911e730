/*
 * Lists hot entries in a RecyclerView, showing each title with its 1-based rank, and hands a
 * tapped entry to the listener set through setClickListener. Rows are inflated from item_hot by
 * the ViewHolder's shared Factory, and the item count is the size of the list given at
 * construction.
 */
package com.fennodor.tanmi.view.page.main.hot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.model.entity.response.HotData

class HotAdapter(val items: List<HotData>) : RecyclerView.Adapter<HotAdapter.ViewHolder>() {
    /**
     * Null until setClickListener is called, so taps before then do nothing.
     */
    private var clickListener: ((HotData) -> Unit)? = null
    private fun onItemClick(i: Int, view: View) {
        clickListener?.invoke(items[i])
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // Position 0 shows as "1." before its title, so the third entry reads "3." plus its title.
        holder.titleView.text = "${i + 1}." + items[i].title
        holder.itemView.setOnClickListener { onItemClick(i, it) }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.FACTORY.create(parent)
    }

    fun setClickListener(clickListener: (HotData) -> Unit) {
        this.clickListener = clickListener
    }

    override fun getItemCount() = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.item_hot)

        companion object {
            val FACTORY = Factory()
        }

        class Factory {
            fun create(parent: ViewGroup): ViewHolder {
                return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_hot, parent, false)
                )
            }
        }
    }
}
