/*
 * Base adapter for single-layout lists. Each row inflates layoutId, subclasses fill it in
 * onBindData, and a tap reaches onItemClicked with the row's current position and item. data is
 * the backing list, and it refreshes the whole adapter after addAll.
 */
package com.dorronor.mall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of items of one layout; changing `data` through addAll or clearAndAdd refreshes the list. */
abstract class CommonRecyclerAdapter<T>(private val layoutId: Int) :
    RecyclerView.Adapter<CommonRecyclerAdapter.CommonHolder>() {

    val data = DataList()

    /**
     * Only addAll notifies the adapter; clearAndAdd relies on calling it last to refresh after
     * clear.
     */
    inner class DataList : ArrayList<T>() {
        override fun addAll(elements: Collection<T>): Boolean {
            val added = super.addAll(elements)
            notifyDataSetChanged()
            return added
        }

        fun clearAndAdd(elements: Collection<T>) {
            clear()
            addAll(elements)
        }
    }

    class CommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract fun onBindData(holder: CommonHolder, item: T)

    open fun onItemClicked(itemView: View, position: Int, item: T) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CommonHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        onBindData(holder, data[position])
        holder.itemView.setOnClickListener {
            // The position is read at tap time because the bound position can change; NO_POSITION
            // during a layout change skips the tap.
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) onItemClicked(it, at, data[at])
        }
    }

    override fun getItemCount() = data.size
}
