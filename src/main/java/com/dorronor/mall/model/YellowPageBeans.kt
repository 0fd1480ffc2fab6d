package com.dorronor.mall.model

import com.google.gson.JsonElement

/** A shop's yellow page as YpJsonConvert reads it: the shop, its take-away part and its modules by name. */
class YellowPageBean(
    val error: String, val message: String, val shop: YellowShopBean?, val waimai: YellowWaiMaiBean?,
    val modules: Map<String, JsonElement>, val chat_url: String?
)

class YellowShopBean {
    var title = ""
    var address = ""
    var phone = ""
}

class YellowWaiMaiBean {
    var title = ""
    var start_price = ""
    var is_open = "0"
}
