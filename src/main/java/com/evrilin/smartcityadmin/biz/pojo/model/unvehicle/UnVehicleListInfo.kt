/*
 * Holds a nullable list of UnVehicleInfo entries under content, null until set.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.unvehicle

data class UnVehicleListInfo(
        var content: List<UnVehicleInfo>? = null
)
