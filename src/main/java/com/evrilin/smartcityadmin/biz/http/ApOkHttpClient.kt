/*
 * Builds Retrofit service instances for a given base URL. Each call creates a new OkHttpClient
 * with 30-second connect and write timeouts, a network interceptor that adds fixed and per-request
 * headers, body-level logging through Timber and a Chuck interceptor. It then wires Gson and
 * to-string converters and RxJava2 call adapters. Headers come from getHttpHeaders on every
 * request, so the userId header follows whatever is stored at send time.
 */
package com.evrilin.smartcityadmin.biz.http

import android.util.Log
import cn.mihope.timekit.support.net.DeviceUuidFactory
import cn.mihope.timekit.support.net.ToStringConverterFactory
import cn.mihope.timekit.util.storage.Remember
import com.evrilin.smartcityadmin.app.getApp
import com.readystatesoftware.chuck.ChuckInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 接口访问OkHttp
 */
class ApOkHttpClient {

    //获得远程接口数据
    fun <T> getApiStores(baseUrl: String, cls: Class<T>): T {
        // Nothing is cached, so every call yields a service backed by its own client and
        // connection pool.
        return getApiRetrofit(baseUrl).create(cls)
    }

    /**
     * 获取 retrofit 实体类
     */
    private fun getApiRetrofit(baseUrl: String): Retrofit {
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)

        val headsInter = Interceptor { chain ->
            val newRequestBuild = chain.request().newBuilder()
            okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
            val headers = getHttpHeaders()
            for (key in headers.keys) {
                val value = headers[key]
                // The keys come from the map itself, so this lookup never returns null.
                newRequestBuild.addHeader(key, value!!)
                Log.i("HEADER", "$key -> $value")
            }
            chain.proceed(newRequestBuild.build())
        }

        //log拦截器
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Timber.tag("Http").i(it) })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val chuckInter = ChuckInterceptor(getApp())

        // As a network interceptor it runs after the application interceptors added below, so the
        // logging and Chuck interceptors see each request before these headers are attached.
        okHttpClientBuilder.networkInterceptors().add(headsInter)
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        okHttpClientBuilder.addInterceptor(chuckInter)

        // Retrofit consults converter factories in the order they were added, so Gson is tried
        // before the string converter.
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ToStringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClientBuilder.build())
                .build()
    }

    private fun getHttpHeaders(): Map<String, String> {
        val headerParams = HashMap<String, String>(7)

        headerParams["LOC"] = "CN"
        headerParams["OUTFLAG"] = "JSON"
        // Reads the stored "userId" key, which UserManager.onLogin writes; it is empty before any
        // login.
        headerParams["userId"] = Remember.getString("userId", "")
        headerParams["DEVICEID"] = DeviceUuidFactory.getDeviceUuid().toString()
        headerParams["VERSION"] = "100"

        return headerParams
    }

}
