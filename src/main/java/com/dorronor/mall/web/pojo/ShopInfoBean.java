package com.dorronor.mall.web.pojo;

/** The shop whose home or yellow page the page opens. */
public class ShopInfoBean {
    public String shop_id;
    public String page_id;
}
