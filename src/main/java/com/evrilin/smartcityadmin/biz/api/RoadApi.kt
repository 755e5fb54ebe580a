/*
 * Declares the JSON POST endpoints for road inspection tasks. They list tasks, record a scan, and
 * load task items by task id or by record id, each wrapped in RequestInfo and answered as an
 * Observable of HttpMessage.
 */
package com.evrilin.smartcityadmin.biz.api

import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadInspection
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadTaskItem

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RoadApi {

    @Headers("Content-Type: application/json")
    @POST("inspection/findByPage")
    fun findTasks(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<List<RoadInspection>>>


    /**
     * This is the only call here whose map allows nullable, non-string values. Its result is a
     * Boolean.
     */
    @Headers("Content-Type: application/json")
    @POST("inspection/scanRecord")
    fun scanRecord(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>


    @Headers("Content-Type: application/json")
    @POST("inspection/findById")
    fun findTaskById(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<List<RoadTaskItem>>>


    /**
     * This call returns a single RoadTaskItem, while findTaskById returns a list of them.
     */
    @Headers("Content-Type: application/json")
    @POST("inspection/findByRecordId")
    fun findByRecordId(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<RoadTaskItem>>


}
