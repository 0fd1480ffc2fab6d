/*
 * Shows each HpActivityBean.ContentBean as one banner image, loaded by Glide into ivCoupon. A tap
 * passes the entry's advlink to JHRoute.route.
 */
package com.dorronor.mall.adapter

import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean
import com.niuer.shb.R
import kotlinx.android.synthetic.main.mall_hpm_rv_item_coupon.view.*

class HpCouponAreaAdapter : CommonRecyclerAdapter<HpActivityBean.ContentBean>(R.layout.mall_hpm_rv_item_coupon) {
    override fun onItemClicked(itemView: View, position: Int, item: HpActivityBean.ContentBean) {
        // Neither the view nor the position is used; the advlink string alone goes to the router.
        JHRoute.route(item.advlink)
    }

    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: HpActivityBean.ContentBean) {
        holder.itemView
            .apply {
                Glide.with(context)
                    .asBitmap()
                    .load(item.banner)
                    .into(ivCoupon)
            }
    }
}
