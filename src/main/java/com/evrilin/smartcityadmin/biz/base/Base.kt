/*
 * Holds the client metadata that RequestInfo attaches to each request: package, OS, device
 * identifiers, the user's mobile and id, and the app version.
 */
package com.evrilin.smartcityadmin.biz.base

import cn.mihope.timekit.util.sys.DeviceUtil

import com.evrilin.smartcityadmin.biz.domain.UserManager

/**
 * Each property is read once, when the object is built. A Base created before login therefore
 * keeps whatever UserManager held at that moment and never updates.
 */
class Base {
    var aid: String? = "com.evrilin.smartcityadmin"//应用包名
    var apn: String? = null//接入点
    var imei: String? = DeviceUtil.android_id//设备标识 android_id
    var imsi: String? = DeviceUtil.android_id//设备标识 android_id
    var ua: String? = DeviceUtil.android_id//设备标识 android_id
    var caller: String? = UserManager.getMobile()//用户手机号码
    var osid: String? = "android"//操作系统
    var df: String? = null//屏幕分辨率，如：AND_1280_720
    var userid: String? = UserManager.user?.userId
    var version: String? = "1.9.4"//版本号

    override fun toString(): String {
        return "Base(aid=$aid, apn=$apn, imei=$imei, imsi=$imsi, ua=$ua, caller=$caller, osid=$osid, df=$df, userid=$userid, version=$version)"
    }
}
