/*
 * Holds one road inspection record mapped by Gson from snake_case JSON keys. Every field is
 * nullable and defaults to null, so keys missing from the JSON stay null.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The keys starttime and endtime map to startTime and endTime. cnt is a Double, so a JSON value of
 * 3 is read as 3.0.
 */
data class RoadInspection(
    @SerializedName("times") val times: Long? = null,
    @SerializedName("inspection_name") val inspectionName: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("inspection_id") val inspectionId: String? = null,
    @SerializedName("org_id") val orgId: String? = null,
    @SerializedName("user_name") val userName: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("cnt") val cnt: Double? = null,
    @SerializedName("endtime") val endTime: Long? = null,
    @SerializedName("starttime") val startTime: Long? = null,
    @SerializedName("org_name")  val orgName: String? = null,
    @SerializedName("content") val content: String? = null
) : Serializable
