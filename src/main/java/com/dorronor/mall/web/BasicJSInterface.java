/*
 * Bridges JavaScript running in a WebView to native actions. The page calls appNativeMethod with a
 * JSON envelope holding function_name and params. The name chooses a parameter type, Gson decodes
 * params into that type, and the call is posted to the main thread. There, reflection finds the
 * method of that name declared on this object's runtime class and runs it. Each target method
 * forwards to the WebInterface passed to the constructor and does nothing when that is null. Two
 * helpers work in the other direction, calling JavaScript functions in a given WebView.
 */
package com.dorronor.mall.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorronor.common.model.ShareTypeBean;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.mall.ToastUtil;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativMethodBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.UrlBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;
import com.niuer.shb.R;

import io.reactivex.annotations.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BasicJSInterface {
    /**
     * One Gson instance is reused both for decoding the envelope and for decoding each params
     * payload.
     */
    private final Gson gson = new Gson();
    /**
     * Receives every forwarded action; it can be null, so each target method checks it before
     * calling.
     */
    private WebInterface webInterface;
    public static final String TAG = "BasicJSInterface";
    /**
     * Bound to the main looper because JavascriptInterface methods run on a WebView background
     * thread, while the forwarded actions touch UI.
     */
    private final Handler handler;

    public BasicJSInterface(WebInterface webInterface) {
        this.webInterface = webInterface;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 所有方法的统一入口
     * 统一都是使用反射的方式调用本地方法
     * */
    @JavascriptInterface
    public void appNativeMethod(String json) {
        Log.e(TAG, json);
        // The string is parsed once here only to read function_name; a missing key yields null,
        // and the call stops with a debug toast.
        String methodName = getMethodName(json);
        if (TextUtils.isEmpty(methodName)) {
            ToastUtil.debugShow(R.string.方法名参数为null);
            return;
        }
        Log.e(TAG, "appNativeMethod: " + methodName);
        // The same JSON is decoded a second time, into NativMethodBean, to reach its params field.
        NativMethodBean methodBean = gson.fromJson(json, NativMethodBean.class);
        Type type = getMethodParamType(methodName);
        // Names with no mapped type, such as appNativeGoBackToHomePage, leave param null. The same
        // happens when decoding yields null. In both cases the no-argument overload is looked up.
        Object param = type == null ? null : gson.fromJson(methodBean.params, type);
        // Decoding runs on the calling thread; only the reflective invocation is moved to the main
        // thread.
        handler.post(() -> {
            try {
                invokeMethod(methodName, param);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.调用本地方法出错);
            }
        });
    }

    /**
     * Lookup needs an exact parameter-type match with param.getClass(). For example,
     * appNativePreviewImages decodes to an ArrayList, which matches the declared ArrayList<String>
     * parameter. A parameter declared as a supertype of the decoded class would not be found.
     */
    public void invokeMethod(String methodName, Object param) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Class<? extends BasicJSInterface> aClass = this.getClass();
        Method method = null;
        if (param != null) {
            method = aClass.getDeclaredMethod(methodName, param.getClass());
        } else {
            method = aClass.getDeclaredMethod(methodName);
        }
        // Makes the private targets, such as appNativePushToShopHomePage, invocable.
        method.setAccessible(true);
        if (param == null) {
            method.invoke(this);
        } else {
            method.invoke(this, param);
        }
    }

    private String getMethodName(String json) {
        JsonParser parser = new JsonParser();
        JsonElement tree = parser.parse(json);
        JsonObject asJsonObject = tree.getAsJsonObject();
        // get returns null only when the key is absent.
        JsonElement function_name = asJsonObject.get("function_name");
        if (function_name != null) {
            return function_name.getAsString();
        }
        return null;
    }

    /**
     * 将对应的方法名和方法参数类型做一个映射
     * */
    public Type getMethodParamType(@NonNull String methodName) {
        // Any name not listed here returns null, which sends invokeMethod to a no-argument lookup.
        Type type = null;
        switch (methodName) {
            case "appNativeSetTitle":
                type = String.class;
                break;
            case "appNativeShareWithType":
                type = ShareTypeBean.class;
                break;
            case "appNativePushToShopHomePage":
                type = ShopInfoBean.class;
                break;
            case "appNativePushToShopYellowPage":
                type = ShopInfoBean.class;
                break;
            case "appNativePushToProductDetail":
                type = GoodsInfoBean.class;
                break;
            case "appNativeLoadLinkUrl":
                type = new TypeToken<UrlBean>() {

                }.getType();
                break;
            // A TypeToken keeps the generic element type, so Gson builds String elements here and
            // RightButtonConfigBean elements below; for a plain class it gives the same Type as
            // .class.
            case "appNativePreviewImages":
                type = new TypeToken<ArrayList<String>>() {

                }.getType();
                break;
            case "appNativeShareInfo":
                type = new TypeToken<WebShareInfoBean>() {

                }.getType();
                break;
            case "appConfigNativeNavigationBarButton":
                type = new TypeToken<ArrayList<RightButtonConfigBean>>() {

                }.getType();
                break;
            case "appNativeOrderAction":
                type = new TypeToken<NativOrderMethodBean>() {

                }.getType();
                break;
            case "appNativePayOrderWithInfo":
                type = new TypeToken<PaymentInfoBean>() {

                }.getType();
                break;
            case "appNativePayByCode":
                type = new TypeToken<WebPaymentJson>() {

                }.getType();
                break;
            default:
                break;
        }

        return type;
    }

    private void appNativePushToShopYellowPage(ShopInfoBean shopInfoBean) {
        if (webInterface != null) {
            webInterface.appNativePushToShopYellowPage(shopInfoBean);
        }
    }

    private void appNativeShareWithType(ShareTypeBean shareTypeBean) {
        if (webInterface != null) {
            webInterface.appNativeShareWithType(shareTypeBean);
        }
    }

    private void appNativePushToShopHomePage(ShopInfoBean shopInfoBean) {
        if (webInterface != null) {
            webInterface.appNativePushToShopHomePage(shopInfoBean);
        }
    }

    private void appNativePushToProductDetail(GoodsInfoBean goodsInfoBean) {
        if (webInterface != null) {
            webInterface.appNativePushToProductDetail(goodsInfoBean);
        }
    }

    /**
     * The call is forwarded under a different name, mallOrderOperation, on WebInterface.
     */
    private void appNativeOrderAction(NativOrderMethodBean orderMethodBean) {
        Log.e(TAG, "appNativeOrderAction: " + orderMethodBean.order_function);
        if (webInterface != null) {
            webInterface.mallOrderOperation(orderMethodBean);
        }
    }

    public void appConfigNativeNavigationBarButton(ArrayList<RightButtonConfigBean> arr) {
        // When reached through invokeMethod, arr is non-null, because a null param selects the
        // no-argument lookup, which this method does not match.
        Log.e(TAG, "appConfigNativeNavigationBarButton: " + arr.size());
        if (webInterface != null) {
            webInterface.configRightButton(arr);
        }
    }

    public void appNativeShareInfo(WebShareInfoBean shareInfo) {
        // The extra null check on shareInfo guards direct calls; dispatch never passes null here.
        if (webInterface != null && shareInfo != null) {
            webInterface.appNativeShareInfo(shareInfo);
        }
        Log.e(TAG, "appNativeShareInfo: ");
    }

    public void appNativePayOrderWithInfo(PaymentInfoBean payment) {
        if (webInterface != null) {
            webInterface.appNativePayOrderWithInfo(payment);
        }
        Log.e(TAG, "appNativePayOrderWithInfo: ");
    }

    /**
     * This name has no mapped parameter type, so dispatch always calls it with no argument.
     */
    public void appNativeGoBackToNativePage() {
        if (webInterface != null) {
            webInterface.appNativeGoBackToNativePage();
        }
        Log.e(TAG, "appNativeGoBackToNativePage: ");
    }

    public void appNativeGoBackToHomePage() {
        if (webInterface != null) {
            webInterface.appNativeGoBackToHomePage();
        }
        Log.e(TAG, "appNativeGoBackToHomePage: ");
    }

    public void appNativeReloadWebViewCurrentPage() {
        if (webInterface != null) {
            webInterface.appNativeReloadWebViewCurrentPage();
        }
        Log.e(TAG, "appNativeReloadWebViewCurrentPage: ");
    }

    public void appNativeGetLocation() {
        if (webInterface != null) {
            webInterface.appNativeGetLocation();
        }
        Log.e(TAG, "appNativeGetLocation: ");
    }

    public void appNativePreviewImages(ArrayList<String> images) {
        if (webInterface != null) {
            webInterface.appNativePreviewImages(images);
        }
        Log.e(TAG, "appNativePreviewImages: " + images.size());
    }

    public void appNativeLoadLinkUrl(UrlBean urlBean) {
        // Only the url field of UrlBean is forwarded.
        if (webInterface != null) webInterface.appNativeLoadLinkUrl(urlBean.url);
        Log.e(TAG, "appNativeLoadLinkUrl: " + urlBean);
    }

    public void appNativeLoginApp() {
        if (webInterface != null) webInterface.appNativeLoginApp();
    }

    public void appNativeSetTitle(String title) {
        if (webInterface != null) webInterface.appNativeSetTitle(title);
    }

    public void appNativePayByCode(WebPaymentJson webPaymentJson) {
        if (webInterface != null && webPaymentJson != null)
            webInterface.appNativePayByCode(webPaymentJson);
    }

    public void jsGobackBeforePage(WebView webView) {
        // The callback is null, so any return value of the page function is discarded;
        // evaluateJavascript is meant to be called on the UI thread.
        webView.evaluateJavascript("javascript:jsGobackBeforePage()", null);
    }

    public void appSetJSLocation(WebView webView, String lat, String lon) {
        // lat and lon are inserted as they are, so they must already be JavaScript numeric
        // literals: "31.2" and "121.5" give appSetJSLocation(31.2,121.5).
        webView.evaluateJavascript(String.format("javascript:appSetJSLocation(%s,%s)", lat, lon), null);
    }

}
