/*
 * One user location sample read from JSON by Gson: position, accuracy, speed, heading, altitude,
 * fix time and the user, each optional.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.user

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON stays null. Only locTime's JSON
 * key, loc_time, differs from its property name.
 */
data class UserPoint(
        // 维度
        @SerializedName("latitude") val latitude : Double? = null,
        // 定位精度 米
        @SerializedName("radius") val radius : Double? = null,
        // 用户id
        @SerializedName("userId") val userId : String? = null,
        // 速度
        @SerializedName("speed") val speed : Double? = null,
        // 获取定位时的时间
        @SerializedName("loc_time") val locTime : Long? = null,
        // 经度
        @SerializedName("longitude") val longitude : Double? = null,
        // 方向
        @SerializedName("direction") val direction : Int? = null,
        //海拔高度
        @SerializedName("height") val height : Int? = null,
        // 用户名
        @SerializedName("username") val username : String? = null
)
