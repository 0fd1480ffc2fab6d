/*
 * Stores itself in instance on start, so JHRoute and ToastUtil can reach it, and sets
 * HttpUtils.baseUrl from mall_server_url.
 */
package com.dorronor.mall

import android.app.Application
import com.dorronor.common.utils.HttpUtils
import com.niuer.shb.R

class MallApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        HttpUtils.baseUrl = getString(R.string.mall_server_url)
    }

    companion object {
        @JvmStatic
        lateinit var instance: MallApp
    }
}
