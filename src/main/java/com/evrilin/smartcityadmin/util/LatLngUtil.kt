package com.evrilin.smartcityadmin.util

import com.baidu.mapapi.model.LatLng
import com.baidu.trace.model.CoordType
import com.baidu.trace.model.TraceLocation

/**
 * 轨迹坐标转地图坐标
 */
object LatLngUtil {

    /**
     * Trace points are gathered in bd09ll, the map's own coordinates, so they carry over as they are.
     */
    fun convertTrace2Map(trace: com.baidu.trace.model.LatLng): LatLng {
        return LatLng(trace.latitude, trace.longitude)
    }

    /**
     * Only a bd09ll location can go on the map; any other coordinate type gives null.
     */
    fun convertTraceLocation2Map(location: TraceLocation): LatLng? {
        if (location.coordType != CoordType.bd09ll) {
            return null
        }
        return LatLng(location.latitude, location.longitude)
    }
}
