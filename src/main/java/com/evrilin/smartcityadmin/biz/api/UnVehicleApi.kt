/*
 * Declares the JSON POST endpoints for the unVehicle module: a count summary, paged lists of
 * vehicles and of cases, single lookups of a vehicle or a case, and creation of a case. The five
 * read calls send their filters as a string map inside RequestInfo. addUnVehicleCase instead sends
 * a typed AddUnVehicleCaseInfo, and every result arrives as an Observable of HttpMessage.
 */
package com.evrilin.smartcityadmin.biz.api

import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.AddUnVehicleCaseInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleCaseInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleCaseListInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleListInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehiclentInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface UnVehicleApi {

    /**
     * Returns one UnVehiclentInfo summary rather than a list.
     */
    @Headers("Content-Type: application/json")
    @POST("unVehicle/findUnVehicleCnt")
    fun findUnVehicleCnt(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<UnVehiclentInfo>>

    @Headers("Content-Type: application/json")
    @POST("unVehicle/findByListPage")
    fun findByListPage(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<UnVehicleListInfo>>

    @Headers("Content-Type: application/json")
    @POST("unVehicle/findByCaseListPage")
    fun findByCaseListPage(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<UnVehicleCaseListInfo>>

    @Headers("Content-Type: application/json")
    @POST("unVehicle/findByUnVehicleId")
    fun findByUnVehicleId(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<UnVehicleInfo>>

    @Headers("Content-Type: application/json")
    @POST("unVehicle/findByUnVehicleCaseId")
    fun findByUnVehicleCaseId(@Body info: RequestInfo<Map<String, String>>): Observable<HttpMessage<UnVehicleCaseInfo>>

    /**
     * Returns only a Boolean wrapped in HttpMessage.
     */
    @Headers("Content-Type: application/json")
    @POST("unVehicle/addUnVehicleCase")
    fun addUnVehicleCase(@Body info: RequestInfo<AddUnVehicleCaseInfo>): Observable<HttpMessage<Boolean>>

}
