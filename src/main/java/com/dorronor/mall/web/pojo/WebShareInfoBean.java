package com.dorronor.mall.web.pojo;

/** What the page shares. */
public class WebShareInfoBean {
    public String title;
    public String desc;
    public String link;
}
