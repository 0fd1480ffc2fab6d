package com.dorronor.common.model;

/** What the page shares through appNativeShareWithType. */
public class ShareTypeBean {
    public String title;
    public String link;
}
