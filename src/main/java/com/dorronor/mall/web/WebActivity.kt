/*
 * Hosts a WebView that loads the url extra and carries out the page's requests. jsInterface is
 * built with this screen and registered under JS_NAME, and the WebInterface methods below are how
 * those requests land here: title, navigation, sharing, location, image preview, bar buttons,
 * product and shop screens, order actions, payment and sign-in. Answers go back to the page
 * through jsInterface, as the location does, or by reloading the page. The back arrow and the back
 * key both ask the page first through jsGobackBeforePage.
 */
package com.dorronor.mall.web

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dorronor.common.model.ShareTypeBean
import com.dorronor.common.model.WebPaymentJson
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.activity.GoodsDetailActivity
import com.dorronor.mall.activity.MallActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.web.pojo.GoodsInfoBean
import com.dorronor.mall.web.pojo.NativOrderMethodBean
import com.dorronor.mall.web.pojo.PaymentInfoBean
import com.dorronor.mall.web.pojo.RightButtonConfigBean
import com.dorronor.mall.web.pojo.ShopInfoBean
import com.dorronor.mall.web.pojo.WebShareInfoBean
import com.dorronor.stub.PaymentStandIn
import com.dorronor.stub.SignInStandIn
import com.niuer.shb.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_web.*

import org.json.JSONObject

/** The web page screen: shows the url that it is started with and does what the page asks through BasicJSInterface. */
class WebActivity : AppCompatActivity(), WebInterface {

    /**
     * Declared lateinit because it needs this activity; onCreate sets it before back handling or
     * the location reply can use it.
     */
    private lateinit var jsInterface: BasicJSInterface

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        ivBack.setOnClickListener { onBackPressed() }
        jsInterface = BasicJSInterface(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // Registered before loadUrl, so the page's script finds the bridge from its first load.
        webView.addJavascriptInterface(jsInterface, JS_NAME)
        // The fallback keeps loadUrl from getting null when no url extra was set.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /** The page decides first: it may go back itself or call appNativeGoBackToNativePage. */
    override fun onBackPressed() = jsInterface.jsGobackBeforePage(webView)

    override fun appNativeSetTitle(title: String) {
        tvTitle.text = title
    }

    override fun appNativeLoadLinkUrl(url: String) = webView.loadUrl(url)

    override fun appNativeReloadWebViewCurrentPage() = webView.reload()

    override fun appNativeGoBackToNativePage() = finish()

    override fun appNativeGoBackToHomePage() {
        // CLEAR_TOP closes the screens above an existing MallActivity in the task, and finish
        // closes this one too.
        startActivity(Intent(this, MallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun appNativeGetLocation() {
        // Without the permission, it asks for it and returns. onRequestPermissionsResult calls
        // back here once the permission is granted, so the page gets its location only then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            return
        }
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS fix is tried first, then the network fix; with neither cached, the page gets no
        // reply.
        val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ?: return
        jsInterface.appSetJSLocation(webView, location.latitude.toString(), location.longitude.toString())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which matches the single permission requested. A
        // denial, or an empty array from a cancelled request, ends here.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) appNativeGetLocation()
    }

    override fun appNativePreviewImages(images: ArrayList<String>) {
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        images.forEach {
            val image = ImageView(this)
            // Each image gets the full width and a fixed height of 600 pixels, stacked in a scroll
            // view inside a dialog.
            list.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, 600)
            Glide.with(this).load(it).into(image)
        }
        AlertDialog.Builder(this).setView(ScrollView(this).apply { addView(list) })
                .setPositiveButton("关闭", null).show()
    }

    override fun appNativeShareWithType(shareTypeBean: ShareTypeBean) = share(shareTypeBean.title, shareTypeBean.link)

    /**
     * The description and link share the text, so a description "D" and a link "L" are sent as "D
     * L".
     */
    override fun appNativeShareInfo(shareInfo: WebShareInfoBean) = share(shareInfo.title, "${shareInfo.desc} ${shareInfo.link}")

    private fun share(title: String?, text: String?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text)
        // The title serves as both the share subject and the chooser's heading.
        startActivity(Intent.createChooser(send, title))
    }

    override fun configRightButton(buttons: ArrayList<RightButtonConfigBean>) {
        // Old buttons are removed first, so each call replaces the whole set, and an empty list
        // leaves the bar empty.
        llRightButtons.removeAllViews()
        buttons.forEach { button ->
            llRightButtons.addView(TextView(this).apply {
                text = button.title
                setPadding(24, 0, 24, 0)
                // A tap runs the page function named by function_name, called with no arguments.
                setOnClickListener { webView.evaluateJavascript("javascript:${button.function_name}()", null) }
            })
        }
    }

    override fun appNativePushToProductDetail(goodsInfoBean: GoodsInfoBean) {
        // A true_type outside "0" to "3" yields no intent, so nothing opens.
        GoodsDetailActivity.buildIntentFor(this, goodsInfoBean.true_type, goodsInfoBean.product_id)?.let { startActivity(it) }
    }

    override fun appNativePushToShopHomePage(shopInfoBean: ShopInfoBean) =
            startActivity(Intent(this, MallActivity::class.java).putExtra("pageId", shopInfoBean.page_id))

    override fun appNativePushToShopYellowPage(shopInfoBean: ShopInfoBean) =
            startActivity(YellowPageActivity.buildIntent(this, shopInfoBean.shop_id))

    @SuppressLint("CheckResult")
    override fun mallOrderOperation(orderMethodBean: NativOrderMethodBean) {
        val obj = JSONObject()
        obj.put("order_id", orderMethodBean.order_id)
        obj.put("order_function", orderMethodBean.order_function)
        // The order id and action go to mall/order/operate. The server's message is shown in every
        // reply, and the page reloads only when error is 0, so it can show the new order state.
        HttpUtils.postWithObserver("mall/order/operate", obj.toString())
                .map { Gson().fromJson(it, BaseResponse::class.java) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    toast(it.message)
                    if (it.error == 0) webView.reload()
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Both payment requests end in showPayment, so the result is only a toast and nothing is sent
     * back to the page.
     */
    override fun appNativePayOrderWithInfo(payment: PaymentInfoBean) =
            showPayment(PaymentStandIn.pay(payment.order_id, payment.amount))

    override fun appNativePayByCode(webPaymentJson: WebPaymentJson) =
            showPayment(PaymentStandIn.pay(webPaymentJson.code, webPaymentJson.amount))

    private fun showPayment(paid: Boolean) = toast(if (paid) "支付成功" else "未支付")

    override fun appNativeLoginApp() = toast(if (SignInStandIn.signIn()) "登录成功" else "登录被拒绝")

    private fun toast(text: String?) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    companion object {
        /** The name under which the page finds BasicJSInterface. */
        const val JS_NAME = "app"

        fun buildIntent(context: Context, url: String?): Intent = Intent(context, WebActivity::class.java).putExtra("url", url)
    }
}
