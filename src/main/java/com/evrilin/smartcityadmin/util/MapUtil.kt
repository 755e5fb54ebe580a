package com.evrilin.smartcityadmin.util

import android.content.Context
import android.graphics.Color

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.trace.model.SortType
import com.evrilin.smartcityadmin.biz.domain.BitmapManager
import com.evrilin.smartcityadmin.biz.domain.UserManager

import kotlin.math.abs

/**
 * 轨迹地图工具：当前位置、历史轨迹
 */
class MapUtil(mapView: MapView) {

    val baiduMap: BaiduMap? = mapView.map

    /**
     * The marker of the current position; updateStatus moves it.
     */
    private var locationMarker: Marker? = null

    /**
     * Centres the map on the last position saved by updateStatus ("latitude,longitude"); nothing
     * happens before one is saved.
     */
    fun setCenter(context: Context) {
        val last = UserManager.getLastLocation().split(",").mapNotNull { it.toDoubleOrNull() }
        if (last.size == 2) {
            updateStatus(LatLng(last[0], last[1]), false, context)
        }
    }

    /**
     * Centres the map on the current position and saves it as the last one; with showMarker the
     * position marker is drawn there.
     */
    fun updateStatus(currentPoint: LatLng, showMarker: Boolean, context: Context) {
        UserManager.setLastLocation("${currentPoint.latitude},${currentPoint.longitude}")
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentPoint))
        if (showMarker) {
            locationMarker?.remove()
            locationMarker = baiduMap?.addOverlay(MarkerOptions().position(currentPoint)
                    .icon(BitmapManager.bmGeo)) as Marker?
        }
    }

    /**
     * Draws a track: one point gets a single marker; more get start and end markers (by sortType),
     * the line, and an arrow on each segment pointing along it. The map is centred on the end.
     */
    fun drawHistoryTrack(points: List<LatLng>, sortType: SortType) {
        val map = baiduMap ?: return
        map.clear()
        if (points.isEmpty()) {
            return
        }
        if (points.size == 1) {
            map.addOverlay(MarkerOptions().position(points[0]).icon(BitmapManager.bmGcoding))
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(points[0]))
            return
        }
        val start = if (sortType == SortType.asc) points.first() else points.last()
        val end = if (sortType == SortType.asc) points.last() else points.first()
        map.addOverlay(MarkerOptions().position(start).icon(BitmapManager.bmStart))
        map.addOverlay(MarkerOptions().position(end).icon(BitmapManager.bmEnd))
        map.addOverlay(PolylineOptions().width(10).color(Color.BLUE).points(points))
        for (i in 1 until points.size) {
            val from = points[i - 1]
            val to = points[i]
            val slope = CommonUtil.getSlope(from, to)
            val move = CommonUtil.getXMoveDistance(slope)
            // The arrow sits one step past `from`: latitude moves by `move`, longitude stays on the
            // line. Level segments (no latitude step) and segments shorter than a step get none.
            if (slope == 0.0 || abs(to.latitude - from.latitude) <= move) {
                continue
            }
            val latitude = from.latitude + if (to.latitude > from.latitude) move else -move
            val longitude = if (slope == Double.MAX_VALUE) from.longitude
            else (latitude - CommonUtil.getInterception(slope, from)) / slope
            map.addOverlay(MarkerOptions().position(LatLng(latitude, longitude))
                    .icon(BitmapManager.bmArrowPoint).rotate(CommonUtil.getAngle(from, to).toFloat()))
        }
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(end))
    }
}
