package com.dorronor.common.model;

/** A payment by code. */
public class WebPaymentJson {
    public String code;
    public String amount;
}
