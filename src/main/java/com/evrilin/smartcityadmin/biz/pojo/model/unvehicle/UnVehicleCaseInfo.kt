/*
 * Immutable Gson-mapped unvehicle case that adds an id, a times value and a start/end pair to the
 * fields of the add model. Every property defaults to null, so any key may be missing.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.unvehicle

import com.google.gson.annotations.SerializedName
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile

data class UnVehicleCaseInfo(
    @SerializedName("timeEnd")
    val timeEnd: Any? = null,
    @SerializedName("unvehicleUser")
    val unvehicleUser: String? = null,
    @SerializedName("times")
    val times: Long? = null,
    @SerializedName("unvehicleType")
    val unvehicleType: String? = null,
    @SerializedName("unvehicleAddr")
    val unvehicleAddr: String? = null,
    @SerializedName("timeStart")
    val timeStart: Any? = null,
    @SerializedName("unvehicleLat")
    val unvehicleLat: String? = null,
    @SerializedName("unvehicleFile")
    val unvehicleFile: List<UserFile>? = null,
    @SerializedName("unvehicleLng")
    val unvehicleLng: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("unvehicleDescribe")
    val unvehicleDescribe: String? = null,
    @SerializedName("unvehicleId")
    val unvehicleId: String? = null
)
