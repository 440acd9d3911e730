/*
 * Shows collected pages in a RecyclerView, one inflated row per CollectData, and turns a row tap
 * into either an in-place selection toggle or a plain callback. Data arrives through setItems,
 * which replaces the whole backing list and redraws every row. onBindViewHolder then reads each
 * entry's title, url, icon, selected and editor fields. The CollectData objects are shared with
 * the caller and changed on tap, and clickListener runs afterwards, so the listener sees the
 * updated selected flag.
 */
package com.fennodor.tanmi.view.page.collect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.model.entity.bean.CollectData
import com.od.image.BitmapUtils

/**
 * 收藏列表适配器，负责绑定标题、网址、图标、选中状态及点击事件。
 */
class CollectAdapter : RecyclerView.Adapter<CollectAdapter.ViewHolder>() {

    /** 数据源列表 */
    val items: MutableList<CollectData> = mutableListOf()

    /** 点击监听回调，用于进入或多选收藏。 */
    var clickListener: ((CollectData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.urlView.text = item.url
        holder.checkBox.isSelected = item.selected
        // The selection mark is shown only while the item is in edit mode and is removed from the
        // layout otherwise.
        holder.checkBox.visibility = if (item.editor) View.VISIBLE else View.GONE
        // A null icon still goes through setImageBitmap(null), which clears the picture a recycled
        // holder kept from its previous row.
        holder.iconView.setImageBitmap(item.icon?.let { BitmapUtils.toBitmap(it) })
        // The listener is set again on every bind and captures this bind's item, so a tap acts on
        // the object bound here.
        holder.itemView.setOnClickListener {
            if (item.editor) {
                // 编辑模式下切换选中状态。
                item.selected = !item.selected
                // Only this row is redrawn, so the toggled mark shows without rebinding the rest
                // of the list.
                notifyItemChanged(position)
            } else {
                // 非编辑模式下跳转或回传，确保清除遗留选中状态。
                item.selected = false
            }
            // The callback runs after the flag change, so in edit mode it receives the item
            // already flipped: a selected value of false is true by the time the listener sees it.
            clickListener?.invoke(item)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * 更新数据并刷新列表。
     *
     * @param newItems 最新的收藏数据列表。
     */
    fun setItems(newItems: List<CollectData>) {
        // newItems must be a different list from items, because clearing first would otherwise
        // empty the source before it is copied.
        items.clear()
        items.addAll(newItems)
        // The whole list is redrawn because no difference between the old and new contents is
        // computed.
        notifyDataSetChanged()
    }

    /**
     * ViewHolder 负责持有子视图引用，提升绑定效率。
     */
    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

        val titleView: TextView = itemView.findViewById(R.id.tv_title)

        val urlView: TextView = itemView.findViewById(R.id.tv_url)

        val checkBox: ImageView = itemView.findViewById(R.id.ic_checkbox)

        companion object {

            fun create(parent: ViewGroup): ViewHolder {
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // passed only so the layout's params resolve.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_collect_history, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
