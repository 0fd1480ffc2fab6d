/*
 * Shows one shop's yellow page. onCreate hides the chat button, posts the shopId extra as shop_id
 * to mall/shop/yellow_page, turns the reply into a YellowPageBean with YpJsonConvert on an io
 * thread, and hands it to show on the main thread. show writes either the server message or the
 * shop, take-away and module lines, and reveals the chat button only when a chat_url came back.
 */
package com.dorronor.mall.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.YellowPageBean
import com.dorronor.mall.utils.YpJsonConvert
import com.dorronor.mall.web.WebActivity
import com.niuer.shb.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_yellow_page.*

import org.json.JSONObject

/** A shop's yellow page: the shop, its take-away part, its modules and a chat button. */
class YellowPageActivity : AppCompatActivity() {

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yellow_page)
        // Hidden until show finds a chat_url, so a page without one never offers the button.
        tvChat.visibility = View.GONE

        val obj = JSONObject()
        obj.put("shop_id", intent.getStringExtra("shopId"))
        HttpUtils.postWithObserver("mall/shop/yellow_page", obj.toString())
                .map(YpJsonConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { show(it) }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun show(page: YellowPageBean) {
        // error is a string here, unlike the int in BaseResponse, so success is the text "0".
        if (page.error != "0") {
            tvShop.text = page.message
            return
        }
        tvShop.text = page.shop?.run { "$title\n$address\n$phone" }
        tvWaimai.text = page.waimai?.run { "$title 起送￥$start_price ${if (is_open == "1") "营业中" else "休息中"}" }
        // Each module value must be a JSON object; a missing title or content becomes an empty
        // string, so a module holding only the title "A" shows as "A " on its own line.
        tvModules.text = page.modules.values.joinToString("\n") {
            it.asJsonObject.run { "${get("title")?.asString.orEmpty()} ${get("content")?.asString.orEmpty()}" }
        }
        if (page.chat_url != null) {
            tvChat.visibility = View.VISIBLE
            tvChat.setOnClickListener { startActivity(WebActivity.buildIntent(this, page.chat_url)) }
        }
    }

    companion object {
        fun buildIntent(context: Context, shopId: String?): Intent =
                Intent(context, YellowPageActivity::class.java).putExtra("shopId", shopId)
    }
}
