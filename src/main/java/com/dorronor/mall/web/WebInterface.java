/*
 * Each method returns void, so none hands a value straight back to the page. WebActivity, for
 * example, returns the location later through BasicJSInterface and shows an order result by
 * reloading. One ShopInfoBean type serves both the shop home page call and the yellow page call,
 * and each implementation reads the field it needs.
 */
package com.dorronor.mall.web;

import com.dorronor.common.model.ShareTypeBean;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;

import java.util.ArrayList;

/** What a web page asks of the screen that shows it, through BasicJSInterface. */
public interface WebInterface {
    void appNativePushToShopYellowPage(ShopInfoBean shopInfoBean);

    void appNativeShareWithType(ShareTypeBean shareTypeBean);

    void appNativePushToShopHomePage(ShopInfoBean shopInfoBean);

    void appNativePushToProductDetail(GoodsInfoBean goodsInfoBean);

    void mallOrderOperation(NativOrderMethodBean orderMethodBean);

    void configRightButton(ArrayList<RightButtonConfigBean> buttons);

    void appNativeShareInfo(WebShareInfoBean shareInfo);

    void appNativePayOrderWithInfo(PaymentInfoBean payment);

    void appNativeGoBackToNativePage();

    void appNativeGoBackToHomePage();

    void appNativeReloadWebViewCurrentPage();

    /**
     * The location comes back later through another call, not as a return value, and only once it
     * is known.
     */
    void appNativeGetLocation();

    void appNativePreviewImages(ArrayList<String> images);

    void appNativeLoadLinkUrl(String url);

    void appNativeLoginApp();

    void appNativeSetTitle(String title);

    void appNativePayByCode(WebPaymentJson webPaymentJson);
}
