/*
 * Binds GoodsBean items into card rows and, on tap, opens a detail screen chosen by
 * item.true_type. The class is open, so subclasses may extend it. huodong_type steers most of the
 * binding: it picks the activity label image and the price text, and decides whether an original
 * price shows. true_type alone decides navigation. Constructor values apply to every row:
 * hideButton toggles tvBargain, showType gates the new badge and newType picks its image.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.GoodsBean
import com.niuer.shb.R
import kotlinx.android.synthetic.main.mall_rv_item_goods_card.view.*

open class HpGoodsCardAdapter(
    private val hideButton: Boolean,
    private val showType: String,
    private val newType: String
) : CommonRecyclerAdapter<GoodsBean.ItemsBean>(R.layout.mall_rv_item_goods_card) {
    // true_type "0" and "1" both open QiangGouGoodsDetailActivity, "2" opens the bargain details
    // and "3" the pintuan details, each given product_id. Any other value, or null, makes the tap
    // do nothing.
    override fun onItemClicked(itemView: View, position: Int, item: GoodsBean.ItemsBean) {
        when (item.true_type) {
            "0", "1" -> {
                itemView.context.startActivity(
                    QiangGouGoodsDetailActivity.buildIntent(
                        itemView.context,
                        item.product_id
                    )
                )
            }
            "2" -> {
                itemView.context.startActivity(
                    BargainGoodsDetailsActivity.buildIntent(
                        itemView.context, item.product_id
                    )
                )
            }
            "3" -> {
                itemView.context.startActivity(
                    PintuanGoodsDetailsActivity.buildIntent(
                        itemView.context,
                        item.product_id
                    )
                )
            }
        }
    }

    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: GoodsBean.ItemsBean) {
        holder.itemView
            .apply {
                // The badge shows only when showType is "show" and is_new is "1".
                ivNewType.visibility = if ((showType == "show") && (item.is_new == "1")) View.VISIBLE else View.GONE
                val newTypeDrawable = when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    else -> R.mipmap.ic_mall_new_type_1
                }
                ivNewType.setImageResource(newTypeDrawable)
                // Resetting to VISIBLE first matters for recycled rows, because a row hidden for
                // huodong_type "0" would otherwise stay hidden for the next item. A value outside
                // "0" to "3" leaves the label visible with whatever image the view last held.
                ivActivityLabel.visibility = View.VISIBLE
                when (item.huodong_type) {
                    "0" -> {
                        ivActivityLabel.visibility = View.GONE
                    }
                    "1" -> {
                        ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                    }
                    "2" -> {
                        ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                    }
                    "3" -> {
                        ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
                    }
                }
                tvBargain.visibility = if (hideButton) View.GONE else View.VISIBLE
                Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(ivBanner)
                tvTitle.text = item.title
                // huodong_type "2" shows "￥?" in place of huodong_price. A type "2" item with
                // huodong_price "9.9" still reads "￥?". Every other type shows huodong_price
                // unchanged, with no ￥ prefix.
                tvPrice.text = if (item.huodong_type == "2") "￥?" else item.huodong_price
                tvBrowseCount.text = "${item.views}浏览"
                tvSales.text = "销量${item.sales}"
                // The span skips the two-char prefix "奖励" and the trailing "元". With "奖励3元", the
                // length is 4 and [2,3) colors just "3".
                val spannableString = SpannableString("奖励${item.commission}元")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    spannableString.length - 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvReward.text = spannableString
                tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

                // Setting null clears the text for huodong_type "0", so a recycled card does not
                // keep the previous item's original price. Every other type shows max_price after
                // a ￥ sign.
                tvOriginalPrice.text = if (item.huodong_type == "0") {
                    null
                } else "￥${item.max_price}"
            }
    }
}
