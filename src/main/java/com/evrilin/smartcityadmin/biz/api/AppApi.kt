/*
 * Declares the main server's endpoints for Retrofit, which builds the implementation from these
 * annotations; Apis.kt obtains it through getApiStores with the configured base URL. Each JSON
 * method posts its argument as the request body and reads the reply into an HttpMessage of the
 * declared payload type; that argument is a RequestInfo around either a field map or a model. The
 * three multipart methods instead send a map of parts plus query parameters. Every method returns
 * an Observable, so nothing is sent until it is subscribed, and each new subscription sends the
 * request again.
 */
package com.evrilin.smartcityadmin.biz.api

import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.base.PageDataInfo
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CaseForm
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CaseSta
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.biz.pojo.model.entity.CallEntity
import com.evrilin.smartcityadmin.biz.pojo.model.entity.CaseTypeEntity
import com.evrilin.smartcityadmin.biz.pojo.model.other.IndexNum
import com.evrilin.smartcityadmin.biz.pojo.model.user.OrgEntity
import com.evrilin.smartcityadmin.biz.pojo.model.user.Sign
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserCall
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserPoint

import io.reactivex.Observable
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * The app's main server: users, cases, sign-ins, roll calls and uploads. Every JSON call posts a
 * RequestInfo and reads an HttpMessage, as InfoApi, RoadApi and UnVehicleApi do.
 */
interface AppApi {

    /**
     * Paths have no leading slash, so Retrofit resolves each against the full base URL and keeps
     * its path: a base ending in api/ makes this api/user/login. Retrofit refuses a base URL whose
     * path does not end in '/'.
     */
    @Headers("Content-Type: application/json")
    @POST("user/login")
    fun login(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<User>>

    @Headers("Content-Type: application/json")
    @POST("user/pushCode")
    fun pushCode(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<String>>

    @Headers("Content-Type: application/json")
    @POST("user/forgetpw")
    fun forgetpw(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("user/updatePassword")
    fun updatePassword(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    /**
     * The payload here is a plain string-to-string map rather than a model class.
     */
    @Headers("Content-Type: application/json")
    @POST("user/getJob")
    fun getJob(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<HashMap<String, String>>>

    @Headers("Content-Type: application/json")
    @POST("user/modfiyUserNameOrJob")
    fun modfiyUserNameOrJob(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("user/getBooks")
    fun getBooks(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<User>>>

    /**
     * The three case-page queries share body and reply shapes and differ only in path. A map from
     * pageReq(2) in Apis.kt, with page "2" and count "20", fits this body, and the reply holds one
     * PageDataInfo page of CgCase.
     */
    @Headers("Content-Type: application/json")
    @POST("cg_case/findByPage")
    fun findByPage(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<PageDataInfo<CgCase>>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/findByTJPage")
    fun findByTJPage(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<PageDataInfo<CgCase>>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/findByLSPage")
    fun findByLSPage(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<PageDataInfo<CgCase>>>

    /**
     * getBooks, getCaseUserInfo and findSignUser all reply with a List<User>, so the one User
     * model parses each of them.
     */
    @Headers("Content-Type: application/json")
    @POST("cg_case/getCaseUserInfo")
    fun getCaseUserInfo(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<User>>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/receive")
    fun receive(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<String>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/sendCase")
    fun sendCase(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/pastdue")
    fun pastdue(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/back")
    fun back(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/cancel")
    fun cancel(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    /**
     * success and addCase post the CgCase itself as the payload instead of a map of fields, so the
     * case object is serialised whole.
     */
    @Headers("Content-Type: application/json")
    @POST("cg_case/success")
    fun success(@Body info: RequestInfo<CgCase>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/caseType")
    fun caseType(@Body info: RequestInfo<HashMap<String, Any?>>): Observable<HttpMessage<List<CaseTypeEntity>>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/addCase")
    fun addCase(@Body info: RequestInfo<CgCase>): Observable<HttpMessage<Boolean>>

    /**
     * This body map's values are typed non-null, unlike the Any? maps elsewhere, so a Kotlin
     * caller cannot put a null value into it.
     */
    @Headers("Content-Type: application/json")
    @POST("cg_case/queryIndexCaseNum")
    fun queryIndexCaseNum(@Body info: RequestInfo<HashMap<String, Any>>): Observable<HttpMessage<IndexNum>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/caseStatistics")
    fun caseStatistics(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<CaseSta>>

    @Headers("Content-Type: application/json")
    @POST("cg_case/caseForm")
    fun caseForm(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<CaseForm>>

    @Headers("Content-Type: application/json")
    @POST("org/getOrgInfo")
    fun getOrgInfo(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<OrgEntity>>>

    @Headers("Content-Type: application/json")
    @POST("sign/findSignUser")
    fun findSignUser(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<User>>>

    @Headers("Content-Type: application/json")
    @POST("sign/findSignByUserAndDate")
    fun findSignByUserAndDate(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<Sign>>>

    /**
     * signInsert likewise posts a Sign model, and its reply is only a Boolean, not the stored
     * record.
     */
    @Headers("Content-Type: application/json")
    @POST("sign/signInsert")
    fun signInsert(@Body info: RequestInfo<Sign>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("sign/findUserPoint")
    fun findUserPoint(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<UserPoint>>>

    @Headers("Content-Type: application/json")
    @POST("sign/findSignByDay")
    fun findSignByDay(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<Sign>>>

    @Headers("Content-Type: application/json")
    @POST("call/findAll")
    fun callFindAll(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<CallEntity>>>

    @Headers("Content-Type: application/json")
    @POST("call/pushMsg")
    fun pushMsg(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<String>>

    @Headers("Content-Type: application/json")
    @POST("call/stopResponseMsg")
    fun stopResponseMsg(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<Boolean>>

    @Headers("Content-Type: application/json")
    @POST("call/findByPushId")
    fun findByPushId(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<List<UserCall>>>

    /**
     * canAnswer reads a single UserCall, where findByPushId reads a list of them.
     */
    @Headers("Content-Type: application/json")
    @POST("call/canAnswer")
    fun canAnswer(@Body info: RequestInfo<Map<String, Any?>>): Observable<HttpMessage<UserCall>>

    /**
     * Multipart uploads: each part's key carries the file name (UploadUtils); the user and the
     * file types (one per part, in the parts' order) go in the query.
     */
    @Multipart
    @POST("file/fileUpload")
    fun fileUpload(
        @PartMap files: Map<String, @JvmSuppressWildcards RequestBody>,
        @Query("userId") userId: String?,
        @Query("fTypes") fTypes: List<String>
    ): Observable<HttpMessage<List<UserFile>>>

    /**
     * Same parts, query and reply shape as fileUpload, differing only in path. Retrofit repeats
     * fTypes once per list element, so two parts with types ["1", "2"] give fTypes=1&fTypes=2. It
     * leaves out userId when that is null.
     */
    @Multipart
    @POST("file/fileUpload4Handle")
    fun fileUpload4Handle(
        @PartMap files: Map<String, @JvmSuppressWildcards RequestBody>,
        @Query("userId") userId: String?,
        @Query("fTypes") fTypes: List<String>
    ): Observable<HttpMessage<List<UserFile>>>

    @Multipart
    @POST("call/responseMsg")
    fun responseMsg(
        @PartMap files: Map<String, @JvmSuppressWildcards RequestBody>,
        @Query("callId") callId: String?,
        @Query("userId") userId: String?
    ): Observable<HttpMessage<Boolean>>
}
