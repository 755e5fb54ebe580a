/*
 * Declares a Retrofit endpoint that searches a tracking service for entities inside given bounds.
 * It returns the parsed BaiduEntity as an RxJava Observable.
 */
package com.evrilin.smartcityadmin.biz.api

import com.evrilin.smartcityadmin.biz.pojo.baidu.BaiduEntity

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface BaiDuApi {

    companion object {
        /**
         * Relative paths such as aroundsearch resolve against this base URL, so it must keep its
         * trailing slash.
         */
        val baseurl: String = "http://yingyan.baidu.com/api/v3/entity/"
    }


    @GET("aroundsearch")
    fun aroundSearch(@Query("ak") ak: String, @Query("service_id") service_id: String, @Query("bounds") bounds: String, @Query("filter") filter: String): Observable<BaiduEntity>

}
