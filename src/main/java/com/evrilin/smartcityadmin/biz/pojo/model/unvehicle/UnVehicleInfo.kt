/*
 * Immutable record with nullable, defaulted fields and no SerializedName annotations, so JSON keys
 * must match property names exactly.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.unvehicle

data class UnVehicleInfo(
    val personName: String? = null,
    val personPhone: String? = null,
    val orgIdCn: String? = null,
    val times: Long? = null,
    val unvehicleColor1: String? = null,
    val name: String? = null,
    val unvehicle1: String? = null,
    val id: String? = null,
    val addr: String? = null,
    val orgId: String? = null,
    val remarks: String? = null
)
