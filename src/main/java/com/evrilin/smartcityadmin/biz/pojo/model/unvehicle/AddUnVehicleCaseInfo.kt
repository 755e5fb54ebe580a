/*
 * Mutable holder for one unvehicle case; each property maps through Gson to the JSON key of the
 * same name, and callers fill only the fields they need.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.unvehicle

import com.google.gson.annotations.SerializedName
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile

class AddUnVehicleCaseInfo {
    @SerializedName("unvehicleAddr")
    var unvehicleAddr: String? = null
    @SerializedName("unvehicleDescribe")
    var unvehicleDescribe: String? = null
    @SerializedName("unvehicleId")
    var unvehicleId: String? = null
    /**
     * Latitude and longitude are strings, so Gson writes them as quoted JSON text, not numbers.
     */
    @SerializedName("unvehicleLat")
    var unvehicleLat: String? = null
    @SerializedName("unvehicleLng")
    var unvehicleLng: String? = null
    @SerializedName("unvehicleType")
    var unvehicleType: String? = null
    @SerializedName("unvehicleUser")
    var unvehicleUser: String? = null

    /**
     * The attachments reuse the user model's file type; a null list and an empty list serialize
     * differently.
     */
    @SerializedName("unvehicleFile")
    var unvehicleFile: List<UserFile>? = null
}
