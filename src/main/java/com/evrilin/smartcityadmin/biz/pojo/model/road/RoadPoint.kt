package com.evrilin.smartcityadmin.biz.pojo.model.road

import java.io.Serializable

/**
 * 巡检点数据模型
 */
data class RoadPoint(var id:Int = 0, var name:String? = null, var address: String? = null,
                     var longitude: Float? = 0F, var latitude: Float? = 0F) : Serializable
