/*
 * Fills each bargain row from an HpBargainBean.ItemsBean and opens BargainGoodsDetailsActivity
 * with the tapped item's product_id. The three constructor strings are fixed for the adapter and
 * apply to every row. isShow gates the new badge, newType picks its image and showBtn shows or
 * hides tvBargain. The item's own fields supply the image, title, view count, reward and max
 * price.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.HpBargainBean
import com.niuer.shb.R
import kotlinx.android.synthetic.main.mall_rv_item_bargain_list.view.*

class HpBargainListAdapter(
    private val isShow: String, private val newType: String,
    val showBtn: String
) : CommonRecyclerAdapter<HpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {
    override fun onItemClicked(itemView: View, position: Int, item: HpBargainBean.ItemsBean) {
        itemView.context.startActivity(
            BargainGoodsDetailsActivity.buildIntent(
                itemView.context,
                item.product_id
            )
        )
    }

    // Each bind sets every view, with visibility set both ways, so a recycled row keeps nothing
    // from the item it showed before.
    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: HpBargainBean.ItemsBean) {
        holder.itemView
            .apply {
                // The badge needs both is_new equal to "1" and isShow equal to "show". Any other
                // is_new value, null included, hides it.
                ivNewType.visibility = if (("1" == item.is_new) && (isShow == "show")) View.VISIBLE else View.GONE
                // Any newType other than "color1" or "color2" falls back to ic_mall_new_type_1.
                val newTypeDrawable = when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    else -> R.mipmap.ic_mall_new_type_1
                }
                ivNewType.setImageResource(newTypeDrawable)

                tvBargain.visibility = if (showBtn == "show") View.VISIBLE else View.GONE
                Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(ivBanner)
                tvTitle.text = item.title
                // The price text comes from a string resource, not from the item.
                tvPrice.setText(R.string.mall_free2)
                tvBrowseCount.text = "${item.views}浏览"
                val spannableString = SpannableString("奖励${item.commission}元")
                // "奖励" fills indices 0–1 and "元" is the last char, so [2, length-1) colors only
                // the amount. For "奖励12.5元" the length is 7 and the span [2,6) covers "12.5".
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    spannableString.length - 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvReward.text = spannableString
                tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

                tvOriginalPrice.text = "￥${item.max_price}"
            }
    }
}
