/*
 * A named route and its text from JSON; missing keys stay null.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.road

import com.google.gson.annotations.SerializedName

data class Way(
    @SerializedName("name") val name: String? = null,
    @SerializedName("content") val content: String? = null
)
