/*
 * Shows one product. onCreate posts the productId extra as product_id to mall/product/detail,
 * parses the reply into a BaseResponse of ProductBean on an io thread, and on the main thread
 * fills the title, price and photo, or puts the server's message in the title when error is not 0.
 * The three subclasses add no behaviour of their own: each only passes its own class to the shared
 * buildIntent, so the started screen differs by class while layout and loading stay the same.
 * buildIntentFor maps a product's true_type to one of those subclasses.
 */
package com.dorronor.mall.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.ProductBean
import com.niuer.shb.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_goods_detail.*

import org.json.JSONObject

/**
 * A product's detail screen: loads mall/product/detail and shows the photo, title and price. The rush-buy,
 * bargain and group-buy screens are this one, each opened by its own buildIntent.
 */
open class GoodsDetailActivity : AppCompatActivity() {

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)

        val obj = JSONObject()
        obj.put("product_id", intent.getStringExtra("productId"))
        // A missing productId extra gives null, and JSONObject.put with null removes the key, so
        // the request then carries no product_id at all.
        HttpUtils.postWithObserver("mall/product/detail", obj.toString())
                .map {
                    // The anonymous TypeToken keeps the generic ProductBean argument, which a
                    // plain class literal would lose, so data is built as a ProductBean.
                    Gson().fromJson<BaseResponse<ProductBean>>(it,
                            object : TypeToken<BaseResponse<ProductBean>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.error != 0) {
                        tvTitle.text = it.message
                        return@Consumer
                    }
                    tvTitle.text = it.data.title
                    // The currency sign is added here, so a price of "12.50" from the server shows
                    // as ￥12.50.
                    tvPrice.text = "￥${it.data.price}"
                    Glide.with(this).asBitmap().load(it.data.photo).into(ivPhoto)
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    companion object {
        /**
         * type picks which subclass starts, and productId travels as the extra that onCreate
         * reads.
         */
        fun buildIntent(context: Context, type: Class<out GoodsDetailActivity>, productId: String?): Intent =
                Intent(context, type).putExtra("productId", productId)

        /** The detail screen that true_type names: "0" and "1" rush-buy, "2" bargain, "3" group-buy, else none. */
        fun buildIntentFor(context: Context, trueType: String?, productId: String?): Intent? = when (trueType) {
            "0", "1" -> QiangGouGoodsDetailActivity.buildIntent(context, productId)
            "2" -> BargainGoodsDetailsActivity.buildIntent(context, productId)
            "3" -> PintuanGoodsDetailsActivity.buildIntent(context, productId)
            else -> null
        }
    }
}

class QiangGouGoodsDetailActivity : GoodsDetailActivity() {
    companion object {
        @JvmStatic
        fun buildIntent(context: Context, productId: String?) =
                GoodsDetailActivity.buildIntent(context, QiangGouGoodsDetailActivity::class.java, productId)
    }
}

class BargainGoodsDetailsActivity : GoodsDetailActivity() {
    companion object {
        @JvmStatic
        fun buildIntent(context: Context, productId: String?) =
                GoodsDetailActivity.buildIntent(context, BargainGoodsDetailsActivity::class.java, productId)
    }
}

class PintuanGoodsDetailsActivity : GoodsDetailActivity() {
    companion object {
        @JvmStatic
        fun buildIntent(context: Context, productId: String?) =
                GoodsDetailActivity.buildIntent(context, PintuanGoodsDetailsActivity::class.java, productId)
    }
}
