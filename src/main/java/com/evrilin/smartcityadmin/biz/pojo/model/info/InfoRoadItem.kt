package com.evrilin.smartcityadmin.biz.pojo.model.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *@Description 路况上报结果实体类
 */
data class InfoRoadItem(
    @SerializedName("times") val times: Long? = null,
    @SerializedName("names") val names: String? = null,
    @SerializedName("org_id") val orgId: String? = null,
    @SerializedName("org_idCn") val orgIdCn: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("org_code") val orgCode: String? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("points") val points: String? = null,
) : Serializable
