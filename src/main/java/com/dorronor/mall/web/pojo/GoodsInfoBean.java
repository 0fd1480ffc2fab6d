package com.dorronor.mall.web.pojo;

/** The product whose detail screen the page opens. */
public class GoodsInfoBean {
    public String product_id;
    public String true_type;
}
