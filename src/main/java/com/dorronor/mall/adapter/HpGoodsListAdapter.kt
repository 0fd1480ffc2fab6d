/*
 * Binds GoodsBean items into list rows of mall_rv_item_goods_list and, on tap, opens a detail
 * screen chosen by item.true_type. The binding follows HpGoodsCardAdapter step for step, with one
 * difference: the original price is always shown. huodong_type picks the activity label and
 * whether the price is masked. Constructor values apply to every row: hideButton toggles
 * tvBargain, showType gates the new badge and newType picks the badge image.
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
import kotlinx.android.synthetic.main.mall_rv_item_goods_list.view.*

class HpGoodsListAdapter(
    private val hideButton: Boolean, private val showType: String,
    private val newType: String
) : CommonRecyclerAdapter<GoodsBean.ItemsBean>(R.layout.mall_rv_item_goods_list) {
    // "0" and "1" share QiangGouGoodsDetailActivity, "2" opens the bargain details and "3" the
    // pintuan details, each with product_id. Any other true_type, null included, leaves the tap
    // without effect.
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
                    BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id)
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
                // The badge needs both showType "show" and is_new "1".
                ivNewType.visibility = if ((showType == "show") && (item.is_new == "1")) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Any newType other than "color1" or "color2" uses ic_mall_new_type_1.
                val newTypeDrawable = when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    else -> R.mipmap.ic_mall_new_type_1
                }
                ivNewType.setImageResource(newTypeDrawable)
                // The label is made visible again before the switch, so a recycled row hidden by a
                // type "0" item reappears. Types outside "0" to "3" keep the image the view last
                // had.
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
                // For huodong_type "2" the price is masked as "￥?". Other types show huodong_price
                // exactly as given.
                tvPrice.text = if (item.huodong_type == "2") "￥?" else item.huodong_price
                tvBrowseCount.text = "${item.views}浏览"
                tvSales.text = "销量${item.sales}"
                // Only the amount between "奖励" and "元" is colored. For "奖励0.8元" the length is 6
                // and the span [2,5) covers "0.8".
                val spannableString = SpannableString("奖励${item.commission}元")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    spannableString.length - 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvReward.text = spannableString
                tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

                // Unlike the card adapter, max_price is shown for every huodong_type, "0"
                // included, so a type "0" item with max_price "59" shows "￥59".
                tvOriginalPrice.text = "￥${item.max_price}"
            }
    }
}
