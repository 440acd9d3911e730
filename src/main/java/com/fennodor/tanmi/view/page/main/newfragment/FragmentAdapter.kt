/*
 * A RecyclerView adapter that inflates item_new_fragment rows and binds each FragmentPagerData's
 * icon and title into them. Rows come from the items list, and getItemCount follows its size.
 * Holders can only be made through the companion create, because the constructor is private.
 */
package com.fennodor.tanmi.view.page.main.newfragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.model.entity.bean.FragmentPagerData

class FragmentAdapter : RecyclerView.Adapter<FragmentAdapter.ViewHolder>() {

    class ViewHolder : RecyclerView.ViewHolder {
        val group: ConstraintLayout
        val icon: ImageView
        val title: TextView
        val actionIcon: ImageView

        /**
         * Every id must exist in item_new_fragment, or the non-null properties fail on lookup.
         */
        private constructor(itemView: View) : super(itemView) {
            this.group = itemView.findViewById(R.id.tv_title);
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);
            this.actionIcon = itemView.findViewById(R.id.delete);
        }

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_new_fragment, parent, false)
                return ViewHolder(view)
            }
        }
    }

    /**
     * Assigning a new list does not notify the adapter by itself, so the caller must call a notify
     * method for the rows to redraw.
     */
    var items: List<FragmentPagerData> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.get(position)
        holder.icon.setImageBitmap(item.icon)
        holder.title.text = item.title
        holder.actionIcon.setOnClickListener {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
