package com.dorronor.mall.web.pojo;

/** A button on the right of the bar: its title and the page's function that a tap runs. */
public class RightButtonConfigBean {
    public String title;
    public String function_name;
}
