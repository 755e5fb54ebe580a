/*
 * Holds one road inspection task record as Gson maps it from JSON keys to Kotlin properties, and
 * adds a check on its scan result. Nested Inspection, Way and Task objects are filled in the same
 * pass when their keys are present.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.road

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so any key missing from the JSON just stays null. The fields
 * typed Any? keep whatever Gson makes of the value, such as a Double for a JSON number.
 */
data class RoadTaskItem(
    @SerializedName("latitude")
    val latitude: Any? = null,
    @SerializedName("task_id")
    val taskId: String? = null,
    @SerializedName("way_id")
    val wayId: String? = null,
    @SerializedName("starttime")
    val startTime: Long? = null,
    @SerializedName("scanuserCn")
    val scanUserCn: Any? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("times")
    val times: Long? = null,
    @SerializedName("inspection_id")
    val inspectionId: String? = null,
    @SerializedName("scantimeFormat")
    val scantimeFormat: Any? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("place")
    val place: String? = null,
    @SerializedName("inspection")
    val inspection: Inspection? = null,
    @SerializedName("longitude")
    val longitude: Any? = null,
    @SerializedName("isnormal")
    val isNormal: String? = null,
    @SerializedName("endtime")
    val endTime: Long? = null,
    @SerializedName("user_idCn")
    val userIdCn: String? = null,
    @SerializedName("way")
    val way: Way? = null,
    @SerializedName("scantime")
    val scanTime: Any? = null,
    @SerializedName("task")
    val task: Task? = null,
    @SerializedName("scanuser")
    val scanUser: Any? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("org_id")
    val orgId: String? = null,
    @SerializedName("org_idCn")
    val orgIdCn: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("org_code")
    val orgCode: Any? = null,
    @SerializedName("status")
    val status: String? = null
)

// The scan counts as passed when "isnormal" is "0".
fun RoadTaskItem.isSaomaOk(): Boolean {
    // A null isNormal, as from a missing key, is unequal here and yields false. So does any value
    // other than exactly "0", such as "1" or " 0".
    return "0" == isNormal
}
