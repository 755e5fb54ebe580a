/*
 * Wraps a JSON object whose content array Gson maps to case records.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.unvehicle

data class UnVehicleCaseListInfo(
    var content: List<UnVehicleCaseInfo>? = null

)
