/*
 * Drives WebActivity the way its page would: it calls appNativeMethod on the interface the screen
 * registered under WebActivity.JS_NAME. It then reads each native function's effect through
 * Robolectric shadows: the title, the WebView's loads, reloads and evaluated JavaScript, toasts,
 * dialogs and started activities. Order actions reach the local server that MallServerTest starts
 * for each test.
 */
package com.dorronor.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorronor.mall.web.BasicJSInterface;
import com.dorronor.mall.web.WebActivity;
import com.niuer.shb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebActivityTest extends MallServerTest {
    private final WebActivity activity = Robolectric.buildActivity(WebActivity.class,
            WebActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), "https://m.example.com/")).setup().get();
    private final WebView webView = activity.findViewById(R.id.webView);

    /** What the page sends: appNativeMethod on the interface that the screen added to its WebView. */
    private void call(String function, String params) {
        ((BasicJSInterface) shadowOf(webView).getJavascriptInterface(WebActivity.JS_NAME))
                .appNativeMethod("{" + (function == null ? "" : "\"function_name\":\"" + function + "\",") + "\"params\":" + params + "}");
        // params is pasted in as raw JSON, so a string must carry its own quotes and "null" sends
        // a JSON null. A null function leaves out function_name, giving {"params":null}. Draining
        // the looper runs whatever the call posted to the main thread.
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String started() {
        Intent intent = nextStarted();
        // Only the first extra key is read, so this suits intents with one extra. The result reads
        // like BargainGoodsDetailsActivity productId=103.
        String extra = intent.getExtras().keySet().iterator().next();
        return intent.getComponent().getClassName().replace("com.dorronor.mall.activity.", "") + " " + extra + "="
                + intent.getStringExtra(extra);
    }

    @Test
    public void titleLinkAndReload() {
        call("appNativeSetTitle", "\"我的订单\"");
        assertEquals("我的订单", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        call("appNativeLoadLinkUrl", "{\"url\":\"https://m.example.com/a\"}");
        assertEquals("https://m.example.com/a", shadowOf(webView).getLastLoadedUrl());
        call("appNativeReloadWebViewCurrentPage", "null");
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backToTheNativePageClosesAndToTheHomePageOpensTheMall() {
        call("appNativeGoBackToHomePage", "null");
        assertEquals("com.dorronor.mall.activity.MallActivity", nextStarted().getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void locationIsHandedBackToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.25);
        location.setLongitude(120.5);
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(location);
        call("appNativeGetLocation", "null");
        assertEquals("javascript:appSetJSLocation(30.25,120.5)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    private static String shared() {
        // A share starts a chooser. The send intent sits in its EXTRA_INTENT, and the shared text
        // sits in that intent's EXTRA_TEXT.
        return ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void previewShowsTheImagesAndSharesOpenTheShareSheet() {
        call("appNativePreviewImages", "[\"img/1.png\",\"img/2.png\"]");
        // The first child of the dialog's custom container is expected to hold a group with one
        // child per image path, two here.
        ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        assertEquals(2, ((ViewGroup) list.getChildAt(0)).getChildCount());
        call("appNativeShareWithType", "{\"title\":\"鲜果\",\"link\":\"https://m.example.com/s\"}");
        assertEquals("https://m.example.com/s", shared());
        call("appNativeShareInfo", "{\"title\":\"鲜果\",\"desc\":\"好吃\",\"link\":\"https://m.example.com/i\"}");
        // appNativeShareWithType shares the link alone, while appNativeShareInfo shares desc and
        // link joined by a space; neither puts the title in the text.
        assertEquals("好吃 https://m.example.com/i", shared());
    }

    @Test
    public void rightButtonsRunThePagesFunctions() {
        // The second button has no function_name. Clicking the first evaluates its function name
        // as a call with no arguments.
        call("appConfigNativeNavigationBarButton", "[{\"title\":\"搜索\",\"function_name\":\"search\"},{\"title\":\"分享\"}]");
        ViewGroup buttons = activity.findViewById(R.id.llRightButtons);
        assertEquals(2, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        assertEquals("javascript:search()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void productShopAndYellowPagesOpenTheirScreens() {
        call("appNativePushToProductDetail", "{\"product_id\":\"103\",\"true_type\":\"2\"}");
        assertEquals("BargainGoodsDetailsActivity productId=103", started());
        call("appNativePushToShopHomePage", "{\"shop_id\":\"1\",\"page_id\":\"shop1\"}");
        assertEquals("MallActivity pageId=shop1", started());
        call("appNativePushToShopYellowPage", "{\"shop_id\":\"1\"}");
        assertEquals("YellowPageActivity shopId=1", started());
    }

    @Test
    public void orderActionShowsTheServersAnswerAndReloadsOnSuccess() {
        call("appNativeOrderAction", "{\"order_id\":\"9001\",\"order_function\":\"cancel\"}");
        assertEquals("取消订单成功", toast());
        // The server keeps order state for the whole test. The first cancel moves order 9001 on,
        // so the same cancel then fails with the server's message. The single reload shows that
        // only the success reloaded the page.
        call("appNativeOrderAction", "{\"order_id\":\"9001\",\"order_function\":\"cancel\"}");
        assertEquals("订单当前状态不能取消订单", toast());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void paymentsAreUnpaidAndSignInIsRefused() {
        call("appNativePayOrderWithInfo", "{\"order_id\":\"9001\",\"amount\":\"19.90\"}");
        assertEquals("未支付", toast());
        call("appNativePayByCode", "{\"code\":\"A1\",\"amount\":\"5\"}");
        assertEquals("未支付", toast());
        call("appNativeLoginApp", "null");
        assertEquals("登录被拒绝", toast());
    }

    @Test
    public void backKeyAsksThePageAndThePageMayClose() {
        // The back key does not finish the screen itself. It asks the page through
        // jsGobackBeforePage, and the page closes the screen by calling
        // appNativeGoBackToNativePage.
        activity.onBackPressed();
        assertEquals("javascript:jsGobackBeforePage()", shadowOf(webView).getLastEvaluatedJavascript());
        call("appNativeGoBackToNativePage", "null");
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void callsWithoutOrWithAnUnknownMethodShowTheDebugToasts() {
        // A payload without function_name and one with a name the interface does not know are
        // expected to give different toasts.
        call(null, "null");
        assertEquals("方法名参数为null", toast());
        call("appNativeNoSuchMethod", "null");
        assertEquals("调用本地方法出错", toast());
    }
}
