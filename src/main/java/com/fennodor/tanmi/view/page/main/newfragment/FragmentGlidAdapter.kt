/*
 * A grid adapter for the open pages. Each cell shows the page icon, title and screenshot and
 * reflects whether the page is selected. updateItems replaces the whole content. A tap on a cell
 * reports its position through callBack. A tap on delete removes the row locally and then reports
 * the old index through deleteCallBack.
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

class FragmentGlidAdapter : RecyclerView.Adapter<FragmentGlidAdapter.ViewHolder>() {

    class ViewHolder : RecyclerView.ViewHolder {
        val group: ConstraintLayout
        val icon: ImageView
        val title: TextView
        val actionIcon: ImageView;
        val screenImage: ImageView

        private constructor(itemView: View) : super(itemView) {
            this.group = itemView.findViewById(R.id.group);
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);
            this.actionIcon = itemView.findViewById(R.id.delete);
            this.screenImage = itemView.findViewById(R.id.screenImage);
        }

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_grid_fragment, parent, false)
                return ViewHolder(view)
            }
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later delete-button removals do not alter
     * the caller's list. Every row is then redrawn.
     */
    fun updateItems(list: List<FragmentPagerData>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    var items: MutableList<FragmentPagerData> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.get(position)
        holder.icon.setImageBitmap(item.icon)
        holder.title.text = item.title;
        // The same flag goes to the title, the cell and the icon, so their selectors can highlight
        // the current page.
        holder.title.isSelected = item.isSelected;
        holder.group.isSelected = item.isSelected;
        holder.icon.isSelected = item.isSelected;
        // Pages without an icon show the large app icon instead.
        if (item.icon == null) {
            holder.icon.setImageResource(R.drawable.ic_app_icon_large)
        } else {
            holder.icon.setImageBitmap(item.icon)
        }
        holder.screenImage.setImageBitmap(item.screen)
        holder.itemView.setOnClickListener {
            // The position is read at click time, as closing an earlier page shifts it. callBack
            // must be set before the first click, or the lateinit access throws.
            callBack.invoke(holder.bindingAdapterPosition, item)
        }
        // For example, with items [A, B(selected), C], deleting C at position 2 passes both
        // checks. C is removed, row 2 animates out and deleteCallBack gets 2, the index it had
        // before removal.
        holder.actionIcon.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // The selected page and the last remaining page cannot be closed
            if (!items[position].isSelected && items.size != 1) {
                items.removeAt(position)
                notifyItemRemoved(position)
                deleteCallBack.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    /**
     * Must be set through setDeleteCallback before the first delete tap.
     */
    lateinit var deleteCallBack: (Int) -> Unit
    lateinit var callBack: (Int, FragmentPagerData) -> Unit

    fun setDeleteCallback(callBack: (Int) -> Unit) {
        deleteCallBack = callBack
    }

    fun setItemClickCallback(callBack: (Int, FragmentPagerData) -> Unit) {
        this.callBack = callBack
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
