/*
 * Shared helpers for looking up the process name, checking for a zero coordinate, parsing dates
 * into timestamps, formatting durations and parsing JSON into a map. The geometry helpers treat
 * latitude as y and longitude as x for the line between two LatLng points. getSlope returns
 * Double.MAX_VALUE for a vertical line, and getXMoveDistance and getAngle both check for that
 * exact value, so callers should pass the slope through unchanged.
 */
package com.evrilin.smartcityadmin.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.baidu.mapapi.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sqrt

@SuppressLint("ConstantLocale")
object CommonUtil {

    /**
     * 最小移动点变化值
     */
    private const val DISTANCE = 0.0001

    /**
     * 获取当前进程名
     */
    fun getCurProcessName(context: Context): String {
        val pid = Process.myPid()
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        // No running process has this pid.
        return ""
    }

    /**
     * 经纬度判空
     */
    private fun isEqualToZero(value: Double): Boolean {
        // Tolerance is 0.01 degrees, so 0.005 counts as zero and 0.02 does not.
        return abs(value - 0.0) < 0.01
    }

    /**
     * 经纬度判空
     */
    fun isZeroPoint(latitude: Double, longitude: Double): Boolean {
        // Both must be near zero; (0.0, 116.4) is not a zero point.
        return isEqualToZero(latitude) && isEqualToZero(longitude)
    }

    /**
     * 日期转时间戳
     */
    fun toTimeStamp(time: String): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A parse failure returns 0, and a success is divided by 1000, so the result is in
        // seconds.
        date ?: return 0
        return date.time / 1000
    }

    /**
     * 根据斜率算出x轴，y轴移动的距离
     */
    fun getXMoveDistance(slope: Double): Double {
        return if (slope == Double.MAX_VALUE) {
            DISTANCE
        } else {
            // Scales DISTANCE by |slope|/sqrt(1+slope²); slope 1 gives 0.0001/√2 ≈ 0.0000707, and
            // the vertical sentinel gives the full 0.0001.
            abs(DISTANCE * slope / sqrt(1 + slope * slope))
        }

    }
    /**
     * 获取截距值b
     */
    fun getInterception(slope: Double, point: LatLng): Double {
        // Solves lat = slope·lng + b for b: slope 2 at (lat 3, lng 1) gives b = 1.
        return point.latitude - slope * point.longitude
    }


    /**
     * 计算两点连线斜率
     */
    fun getSlope(fromPoint: LatLng, toPoint: LatLng): Double {
        // Equal longitudes make a vertical line, so MAX_VALUE stands in for the infinite slope.
        return if (toPoint.longitude == fromPoint.longitude) {
            Double.MAX_VALUE
        } else (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude)

    }

    /**
     * 计算斜率与轴线夹角
     */
    fun getAngle(fromPoint: LatLng, toPoint: LatLng): Double {
        val slope = getSlope(fromPoint, toPoint)
        if (slope == Double.MAX_VALUE) {
            // For a vertical line, moving north gives 0 and any other case gives 180, including
            // identical points.
            return if (toPoint.latitude > fromPoint.latitude) {
                0.0
            } else {
                180.0
            }
        }
        // The product is negative only when longitude decreases, and then 180 is added to point
        // the other way.
        var deltAngle = if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            180.0
        } else {
            0.0
        }
        val radians = atan(slope)

        // From (0,0) to (lat 1, lng 1): slope 1, atan gives 45°, deltAngle 0, result 45 − 90 =
        // −45.
        return 180 * (radians / Math.PI) + deltAngle - 90
    }


    /**
     * 毫秒时长转换为"x分钟y秒"
     */
    @SuppressLint("DefaultLocale")
    fun formatDuring(mss: Long): String {
        // Whole hours count as minutes: 3725000 ms gives "62分钟5秒".
        val minutes = mss / (1000 * 60)
        // Seconds are the remainder inside the minute, and leftover milliseconds are dropped.
        val seconds = mss % (1000 * 60) / 1000
        return "${minutes}分钟${seconds}秒"
    }

    /**
     * json转map对象
     */
    fun jsonToMap(mapStr: String): HashMap<String, String> {
        val gson = Gson()
        // Every JSON value is read as a String.
        val type = object : TypeToken<HashMap<String, String>>() {}.type
        return gson.fromJson(mapStr, type)
    }

    @SuppressLint("SimpleDateFormat")
    fun date2TimeStamp(date_str: String, format: String): Long {
        try {
            // Uses the default locale, unlike toTimeStamp's Locale.CHINA, and returns
            // milliseconds. Any failure returns the current time.
            val sdf = SimpleDateFormat(format, Locale.getDefault())
            val date = sdf.parse(date_str)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return System.currentTimeMillis()
    }
}
