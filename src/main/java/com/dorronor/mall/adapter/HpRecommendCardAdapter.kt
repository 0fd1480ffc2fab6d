/*
 * Binds each recommendation item to a card row and starts a goods detail screen when a row is
 * tapped. The three constructor strings stay fixed for the adapter's lifetime and apply to every
 * row: they gate the new badge, choose its image and show or hide the bargain button. Per-item
 * fields then decide the activity label, the price texts, the counters and the reward line.
 * Binding reads huodong_type, while tap routing reads true_type.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRecommendBean.ItemsBean
import com.niuer.shb.R
import kotlinx.android.synthetic.main.mall_rv_item_recommend_card.view.*

class HpRecommendCardAdapter(private val isShow: String, private val newType: String, private val showBtn: String) : CommonRecyclerAdapter<ItemsBean>(R.layout.mall_rv_item_recommend_card) {
    override fun onBindData(holder: CommonHolder, item: ItemsBean) {
        // The badge shows only when the item is new ("1") and the adapter was built with isShow
        // "show"; any other isShow value hides it on all rows.
        holder.itemView.ivNewType.visibility = if ("1" == item.is_new && "show"==isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Note the reversed mapping: "color1" gives type 3 and "color3" gives type 1, and any
        // unknown value also falls back to type 1.
        holder.itemView.ivNewType.setImageResource(when(newType){
            "color1"->R.mipmap.ic_mall_new_type_3
            "color2"->R.mipmap.ic_mall_new_type_2
            "color3"->R.mipmap.ic_mall_new_type_1
            else-> R.mipmap.ic_mall_new_type_1
        })

        // Visibility is reset to VISIBLE first because rows are reused; only type "0" hides the
        // label, and a type outside 0–3 leaves it visible with whatever image it already holds.
        holder.itemView.ivActivityLabel.visibility = View.VISIBLE
        when (item.huodong_type) {
            "0" -> holder.itemView.ivActivityLabel.visibility = View.GONE
            "1" ->
                // 设置标签背景
                holder.itemView.ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
            "2" ->
                // 设置标签背景
                holder.itemView.ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
            "3" ->
                // 设置标签背景
                holder.itemView.ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)

        }
        // Only the exact string "hide" hides the button; every other value shows it.
        holder.itemView.tvBargain.visibility = if(showBtn=="hide"){
            View.GONE
        }else{
            View.VISIBLE
        }
        Glide.with(holder.itemView.context)
                .asBitmap()
                .load(item.photo)
                .into(holder.itemView.ivBanner)

        holder.itemView.tvTitle.text = item.title
        // Flash-sale ("1") and group ("3") items show huodong_price, bargain items ("2") show a
        // fixed string resource instead of an amount, and "0" or any other type shows the regular
        // price.
        holder.itemView.tvPrice.text = when (item.huodong_type) {
            "1" -> {
                // 抢购活动:秒杀活动
                "￥" + item.huodong_price
            }
            "2" -> {
                //砍价
                holder.itemView.context.getString(R.string.mall_free2)
            }
            "3" -> {
                //拼团
                "￥" + item.huodong_price
            }
            "0" -> "￥" + item.price
            else -> "￥" + item.price
        }
        // 显示或隐藏活动原价文本
        if ("0" == item.huodong_type) {
            // Activity types show max_price as the original price; regular items ("0") hide that
            // view entirely.
            holder.itemView.tvOriginalPrice.visibility = View.GONE
        } else {
            holder.itemView.tvOriginalPrice.visibility = View.VISIBLE
            holder.itemView.tvOriginalPrice.text = "￥" + item.max_price
        }
        holder.itemView.tvBrowseCount.text = "${item.views}浏览"
        holder.itemView.tvSales.text = "销量${item.sales}"

        // The span starts at index 2, after the two-character prefix, and ends before the final 元,
        // so only the amount is colored; for example, commission "5.5" gives "奖励5.5元" (length 6)
        // and colors indices 2 to 5.
        val reward = SpannableString("奖励${item.commission}元")
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF4D5B"))
        reward.setSpan(colorSpan, 2, reward.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        holder.itemView.tvReward.text = reward
        // A commission that parses to zero, such as "0" or "0.00", hides the reward line.
        holder.itemView.tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

    }

    override fun onItemClicked(itemView: View, position: Int, item: ItemsBean) {
        // "0" (regular) and "1" both open the flash-sale detail screen, and a value other than 0–3
        // starts nothing.
        when (item.true_type) {
            "1" ->
                // 抢购活动:秒杀活动
                itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
            "2" ->
                //砍价
                itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            "3" ->
                //拼团
                itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            "0" ->
                // 普通商品
                itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
        }
    }
}
