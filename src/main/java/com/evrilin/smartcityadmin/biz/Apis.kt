package com.evrilin.smartcityadmin.biz

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.app.getApp
import com.evrilin.smartcityadmin.biz.api.AppApi
import com.evrilin.smartcityadmin.biz.api.InfoApi
import com.evrilin.smartcityadmin.biz.api.RoadApi
import com.evrilin.smartcityadmin.biz.api.UnVehicleApi
import com.evrilin.smartcityadmin.biz.http.ApOkHttpClient

/**
 * The server's APIs, built on first use (after Application.onCreate) against the one base URL
 * setting, R.string.server_base_url. Both forms are used: appApi and getAppApi().
 */
private fun <T> api(cls: Class<T>): T = ApOkHttpClient().getApiStores(getApp().getString(R.string.server_base_url), cls)

@get:JvmName("appApi")
val appApi: AppApi by lazy { api(AppApi::class.java) }
@get:JvmName("infoApi")
val infoApi: InfoApi by lazy { api(InfoApi::class.java) }
@get:JvmName("roadApi")
val roadApi: RoadApi by lazy { api(RoadApi::class.java) }
@get:JvmName("unVehicleApi")
val unVehicleApi: UnVehicleApi by lazy { api(UnVehicleApi::class.java) }

fun getAppApi() = appApi
fun getInfoApi() = infoApi
fun getRoadApi() = roadApi
fun getUnVehicleApi() = unVehicleApi

/**
 * First-page-is-1 paging parameters, 20 rows a page.
 */
fun pageReq(page: Int): HashMap<String, String> = hashMapOf("page" to page.toString(), "count" to "20")
