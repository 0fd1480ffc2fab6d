package com.dorronor.mall.web.pojo;

/** An order to pay. */
public class PaymentInfoBean {
    public String order_id;
    public String amount;
}
