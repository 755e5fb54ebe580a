/*
 * A road task read from JSON by the @SerializedName keys: a name, its text, a place and optional
 * coordinates; absent keys stay null.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.road

import com.google.gson.annotations.SerializedName

data class Task(
    @SerializedName("name") val name: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("place") val place: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null
)
