package com.dorronor.mall.web.pojo;

import com.google.gson.JsonElement;

/** A call from the page: the method's name and its parameters. */
public class NativMethodBean {
    public String function_name;
    public JsonElement params;
}
