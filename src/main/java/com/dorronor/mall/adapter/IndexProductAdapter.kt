package com.dorronor.mall.adapter

/** The category screen's product grid: the goods card's rows and taps. */
class IndexProductAdapter : HpGoodsCardAdapter(false, "show", "")
