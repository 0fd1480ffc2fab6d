/*
 * Colours the selected category red on white and the rest dark on transparent. A tap records its
 * cate_id as selected, rebinds every row and then tells the listener.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.view.View
import com.dorronor.mall.model.MallCateBean
import com.niuer.shb.R
import kotlinx.android.synthetic.main.mall_rv_item_category.view.*

/** The category names; the selected one (the first while none is set) is marked. */
class IndexCategoryAdapter : CommonRecyclerAdapter<MallCateBean.ItemsBean>(R.layout.mall_rv_item_category) {
    private var selectCateId: String? = null
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(item: MallCateBean.ItemsBean)
    }

    fun setSelectCateId(cateId: String?) {
        selectCateId = cateId
        // Rebinds all rows, since the old and the new selection can be anywhere in the list.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindData(holder: CommonHolder, item: MallCateBean.ItemsBean) {
        // With selectCateId null, the first item counts as selected: items 1, 2 and 3 with no id
        // mark 1. An id that matches no item marks nothing.
        val selected = item.cate_id == (selectCateId ?: data.firstOrNull()?.cate_id)
        holder.itemView.tvName.text = item.title
        holder.itemView.tvName.setTextColor(Color.parseColor(if (selected) "#FF4D5B" else "#333333"))
        holder.itemView.setBackgroundColor(if (selected) Color.WHITE else Color.TRANSPARENT)
    }

    override fun onItemClicked(itemView: View, position: Int, item: MallCateBean.ItemsBean) {
        setSelectCateId(item.cate_id)
        listener?.onClick(item)
    }
}
