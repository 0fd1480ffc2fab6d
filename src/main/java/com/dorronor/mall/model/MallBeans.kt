package com.dorronor.mall.model

/** The product fields that the mall's lists and the detail screen read. */
open class ProductBean {
    var product_id = ""
    var title = ""
    var photo = ""
    var price = ""
    var huodong_price = ""
    var max_price = ""
    var huodong_type = "0"
    var true_type = "0"
    var is_new = "0"
    var views = "0"
    var sales = "0"
    var commission = "0"
}

/** A mall page module with its own settings, which pick and configure its adapter. */
open class ModuleBean {
    var style = ""
    var is_show = ""
    var new_type = ""
    var show_btn = ""
    var show_type = ""
    var hide_button = false
}

class GoodsBean : ModuleBean() {
    var items: List<ItemsBean> = emptyList()

    class ItemsBean : ProductBean()
}

class HpRecommendBean : ModuleBean() {
    var items: List<ItemsBean> = emptyList()

    class ItemsBean : ProductBean()
}

class HpBargainBean : ModuleBean() {
    var items: List<ItemsBean> = emptyList()

    class ItemsBean : ProductBean()
}

class HpActivityBean {
    var content: List<ContentBean> = emptyList()

    class ContentBean {
        var banner = ""
        var advlink = ""
    }
}

class IndexProductBean {
    var items: List<GoodsBean.ItemsBean> = emptyList()
}

class MallCateBean {
    var items: List<ItemsBean> = emptyList()

    class ItemsBean {
        var cate_id = ""
        var title = ""
    }
}
