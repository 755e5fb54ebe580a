/*
 * Gson maps same-named JSON keys onto these fields; every one is a nullable String, so the counts
 * and page arrive as text and default to null.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.unvehicle

import com.google.gson.annotations.SerializedName

data class UnVehiclentInfo(
        @SerializedName("unVehicleCaseCnt") val unVehicleCaseCnt: String? = null,
        @SerializedName("count") val count: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("page") val page: String? = null,
        @SerializedName("unVehicleCnt") val unVehicleCnt: String? = null
)
