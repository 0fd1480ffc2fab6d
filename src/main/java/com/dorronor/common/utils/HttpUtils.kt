package com.dorronor.common.utils

import io.reactivex.Observable
import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    /** The server address; MallApp sets it from the mall_server_url setting. */
    @JvmStatic
    var baseUrl = ""

    /** POSTs the body to the server address plus path and emits the response text. */
    fun postWithObserver(path: String, body: String): Observable<String> = Observable.fromCallable {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
