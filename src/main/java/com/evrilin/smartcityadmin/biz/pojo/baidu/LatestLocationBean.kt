package com.evrilin.smartcityadmin.biz.pojo.baidu

/**
 * An entity's last reported point, as the trace service's entity search returns it.
 */
class LatestLocationBean {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var coord_type: String? = null
    var loc_time: Long = 0
    var direction: Int = 0
    var speed: Double = 0.0
}
