package com.dorronor.mall.web.pojo;

/** An action on an order, such as cancel or confirm. */
public class NativOrderMethodBean {
    public String order_id;
    public String order_function;
}
