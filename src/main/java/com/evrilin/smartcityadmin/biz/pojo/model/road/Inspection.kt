/*
 * Road inspection record mapped by Gson, with each property bound to the JSON key named in its
 * SerializedName annotation rather than to its Kotlin name.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.road

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable val defaulting to null, so a missing key stays null. orgCode is
 * Any?, so it takes whatever JSON type arrives.
 */
data class Inspection (

	@SerializedName("times") val times : Long? = null,
	@SerializedName("user_id") val userId : String? = null,
	@SerializedName("org_id") val orgId : String? = null,
	@SerializedName("org_idCn") val orgIdCn : String? = null,
	@SerializedName("name") val name : String? = null,
	@SerializedName("id") val id : String? = null,
	@SerializedName("way_id") val wayId : String? = null,
	@SerializedName("user_idCn") val userIdCn : String? = null,
	@SerializedName("org_code") val orgCode : Any? = null,
	@SerializedName("content") val content : String? = null
)
