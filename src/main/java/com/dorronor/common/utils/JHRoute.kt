package com.dorronor.common.utils

import android.content.Intent
import com.dorronor.mall.MallApp
import com.dorronor.mall.web.WebActivity

object JHRoute {
    /** Opens an http(s) link in the web page screen; other links are not routed. */
    fun route(link: String?) {
        if (link == null || !(link.startsWith("http://") || link.startsWith("https://"))) return
        MallApp.instance.startActivity(
            WebActivity.buildIntent(MallApp.instance, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
