package com.evrilin.smartcityadmin.biz

import com.evrilin.smartcityadmin.biz.api.AppApi

/**
 * Holder for callers that name the API through ApiExtKt.
 */
object ApiExtKt {
    fun getAppApi(): AppApi = appApi
}
