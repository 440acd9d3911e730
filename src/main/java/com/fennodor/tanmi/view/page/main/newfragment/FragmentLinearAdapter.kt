/*
 * Shows page entries in a RecyclerView, each row with an icon, a title and a delete button, and
 * reports taps and deletions to the owner through two callbacks. updateItems fills the adapter's
 * own list and redraws every row. onBindViewHolder copies each entry's isSelected flag onto the
 * row's container, icon and title so the layout can style the current page. The item-click
 * callback must be set with setItemClickCallback before any row is tapped.
 */
package com.fennodor.tanmi.view.page.main.newfragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.model.entity.bean.FragmentPagerData

// 创建RecyclerView适配器
class FragmentLinearAdapter : RecyclerView.Adapter<FragmentLinearAdapter.ViewHolder>() {

    /**
     * The adapter keeps its own list; updateItems copies into it, so later changes to the caller's
     * list do not show here.
     */
    private var items = mutableListOf<FragmentPagerData>()
    /**
     * Receives the position a row was taken from, after the adapter has already dropped it from
     * its own list.
     */
    private lateinit var deleteCallBack: (Int) -> Unit
    private lateinit var callBack: (Int,FragmentPagerData) -> Unit

    private fun onItemClick(position: Int, data: FragmentPagerData, view: View) {
        callBack.invoke(position,data)
    }


    private fun onDeleteClick(position: Int, view: View) {
        try {
            // A selected entry, or the only entry left, is kept, so a delete tap never empties a
            // one-entry list; with 3 entries and the tapped one selected, nothing changes.
            if(items[position].isSelected||items.size==1){
                return
            }
            // The list shrinks before notifyItemRemoved so the RecyclerView sees the new count,
            // and the callback gets the old position: removing index 1 of 3 leaves indices 0 and 1
            // and reports 1.
            items.removeAt(position)
            notifyItemRemoved(position)
        deleteCallBack.invoke(position)
        }catch (e:Exception){}
    }

    /**
     * 刷新列表
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items: MutableList<FragmentPagerData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setDeleteCallback(callBack: (Int) -> Unit) {
        this.deleteCallBack = callBack
    }

    fun setItemClickCallback(callBack: (Int, FragmentPagerData) -> Unit) {
        this.callBack = callBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.creator.create(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]

        holder.icon.setImageBitmap(data.icon)
        holder.title.text = data.title

        // The same flag goes on all three views so each one's selected-state drawables or colors
        // switch together.
        holder.title.isSelected = data.isSelected
        holder.container.isSelected = data.isSelected
        holder.icon.isSelected = data.isSelected


        holder.icon.setImageBitmap(data.icon)

        // These listeners keep the data from this bind and read the position at click time, as
        // closing an earlier page shifts it.
        holder.itemView.setOnClickListener {
            onItemClick(holder.bindingAdapterPosition, data, it)
        }
        holder.deleteButton.setOnClickListener {
            onDeleteClick(holder.bindingAdapterPosition, it)
        }

    }


    /**
     * Holds the four views of one row, looked up once when the holder is built and reused on every
     * rebind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * item_grid_layout must contain views with these ids, or building the holder fails.
         */
        val container: ConstraintLayout = itemView.findViewById(R.id.group)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
        val deleteButton: ImageView = itemView.findViewById(R.id.delete)

        class Creator {
            fun create(parent: ViewGroup): ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                // Inflated against the parent for its layout params but not attached, as the
                // RecyclerView adds the row itself.
                val itemView =
                    inflater.inflate(R.layout.item_grid_layout, parent, false)
                return ViewHolder(itemView)
            }
        }
        companion object {
            /**
             * One shared Creator that onCreateViewHolder uses for every new holder.
             */
            val creator = Creator()
        }
    }


}
