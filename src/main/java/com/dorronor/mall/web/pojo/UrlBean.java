package com.dorronor.mall.web.pojo;

/** A link for the web page to load. */
public class UrlBean {
    public String url;
}
