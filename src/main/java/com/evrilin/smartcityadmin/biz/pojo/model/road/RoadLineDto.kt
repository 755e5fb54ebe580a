/*
 * Groups RoadPoint entries under an id and a name that must be passed.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.road

import java.io.Serializable

data class RoadLineDto(var id: Int = 0, var name: String?, var points:List<RoadPoint>? = null) : Serializable
