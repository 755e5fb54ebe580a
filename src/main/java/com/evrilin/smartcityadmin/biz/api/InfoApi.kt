/*
 * Declares the JSON POST endpoints for info records. Two calls fetch the type and road lookup
 * lists, two search records either all at once or by page, and two add or edit a record. Each call
 * wraps its payload in RequestInfo, which attaches device and user metadata. Each reply arrives as
 * an Observable of HttpMessage around the typed content, and a Retrofit instance must build the
 * implementation before any call can run.
 */
package com.evrilin.smartcityadmin.biz.api

import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.base.PageDataInfo
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoRoadItem
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoTypeItem

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface InfoApi {

    @Headers("Content-Type: application/json")
    @POST("cg_info/getInfoType")
    fun getInfoType(@Body requestInfo: RequestInfo<Any>): Observable<HttpMessage<List<InfoTypeItem>>>

    @Headers("Content-Type: application/json")
    @POST("cg_info/findByAll")
    fun searchInfo(@Body requestInfo: RequestInfo<Map<String, String>>): Observable<HttpMessage<List<Info>>>

    /**
     * Takes the same string-map filter as searchInfo but returns one PageDataInfo page instead of
     * a flat list.
     */
    @Headers("Content-Type: application/json")
    @POST("cg_info/findByPage")
    fun findInfoListByPage(@Body requestInfo: RequestInfo<Map<String, String>>): Observable<HttpMessage<PageDataInfo<Info>>>

    /**
     * Only a Boolean comes back, so the caller does not receive the stored record.
     */
    @Headers("Content-Type: application/json")
    @POST("cg_info/addInfo")
    fun addInfo(@Body requestInfo: RequestInfo<Info>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("cg_info/editInfo")
    fun editInfo(@Body requestInfo: RequestInfo<Info>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("cg_info/findRoadAll")
    fun findRoadAll(@Body requestInfo: RequestInfo<Any>): Observable<HttpMessage<List<InfoRoadItem>>>

}
