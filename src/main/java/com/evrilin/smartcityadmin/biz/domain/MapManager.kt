/*
 * Owns one Baidu LocationClient per instance, built from the application context and configured in
 * init. Callers register a listener, call start, and later call stop. getClient and
 * registerLocationListener both return that same client, so calls can be chained. isFix lets a
 * listener tell fixes from failed results.
 */
package com.evrilin.smartcityadmin.biz.domain

import android.content.Context

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

class MapManager(val context: Context) {

    /**
     * This initializer runs before init because it is declared above it, so init can set the
     * option on a ready client.
     */
    private var locationClient = LocationClient(context.applicationContext)

    fun getClient(): LocationClient{
        return locationClient
    }

    fun registerLocationListener(listener: BDAbstractLocationListener): LocationClient {
        locationClient.registerLocationListener(listener)
        return locationClient
    }

    fun start() {
        locationClient.start()
    }

    fun stop() {
        locationClient.stop()
    }

    companion object {
        /** Only a GPS, network or offline result is a fix; any other locType is a failure. */
        fun isFix(location: BDLocation) = location.locType == BDLocation.TypeGpsLocation ||
            location.locType == BDLocation.TypeNetWorkLocation || location.locType == BDLocation.TypeOffLineLocation
    }

    init {
        val option = LocationClientOption()// 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy// 定位模式，高精度、低功耗、仅用设备 Hight_Accuracy,Battery_Saving,Device_Sensors
        option.setCoorType("bd09ll")// 定位SDK返回定位结果的坐标系,bd09ll	百度经纬度坐标,bd09	百度墨卡托坐标,gcj02	国测局加密经纬度坐标
        // 10 * 1000 = 10000 ms between results.
        option.scanSpan = 10 * 1000//定位时间间隔
        option.isOpenGps = true// 设置是否使用GPS
        option.isLocationNotify = true// 设置是否当GPS有效时按照1s或2s频率输出GPS结果
        option.isNeedLocationDescribe = true// 设置是否需要位置语义化结果
        option.setIsNeedAddress(true)// 设置是否需要地址信息
        option.setIsNeedAltitude(true)// 设置是否需要返回海拔高度信息
        // 5 * 60 * 1000 = 300000 ms.
        option.setWifiCacheTimeOut(5 * 60 * 1000)// 5分钟缓存机制
        // The option takes effect only by this assignment. Nothing here starts the client; start
        // does that.
        locationClient.locOption = option
    }
}
