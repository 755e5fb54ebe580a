package com.evrilin.smartcityadmin.biz.domain

/**
 * 当前位置缓存
 *
 */
object AppLocationManager {

    /**
     * Coordinates and time stay at zero until something assigns a fix.
     */
    var longitude: Double = 0.0//经度
    var latitude: Double = 0.0//纬度
    var locTime: Long = 0L//定位时间

    //模拟测试使用
    const val MOCK_LONGITUDE = 117.2882028929//经度
    const val MOCK_LATIUDE = 31.864942016//纬度

}
