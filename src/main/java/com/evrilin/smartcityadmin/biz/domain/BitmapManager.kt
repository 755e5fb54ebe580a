/*
 * Holds Baidu map marker bitmaps, builds numbered marker icons on demand, and checks network
 * connectivity. The five shared descriptors load from mipmap resources when the object is first
 * accessed. clear recycles them but does not reload them. getMark builds a new descriptor on each
 * call, and clear does not touch those.
 */
package com.evrilin.smartcityadmin.biz.domain

import android.content.Context
import android.net.ConnectivityManager

import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.evrilin.smartcityadmin.R

import timber.log.Timber

object BitmapManager {
    //地图相关初始化
    var bmArrowPoint: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point)
    var bmStart: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start)
    var bmEnd: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end)
    var bmGeo: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo)
    var bmGcoding: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding)

    fun clear() {
        bmArrowPoint.recycle()
        bmStart.recycle()
        bmEnd.recycle()
        bmGeo.recycle()
        bmGcoding.recycle()
     }

    fun getMark(context: Context, index: Int): BitmapDescriptor {
        var resourceId: Int
        val resource = context.resources
        // Indexes up to 10 get their own name, so 3 gives "icon_mark3" and 10 gives "icon_mark10".
        // Indexes from 11 up all share "icon_markx". Zero and negative indexes also take this
        // first branch.
        if (index <= 10) {
            resourceId = resource.getIdentifier("icon_mark" + index, "mipmap", context.packageName)
        } else {
            resourceId = resource.getIdentifier("icon_markx", "mipmap", context.packageName)
        }
        return BitmapDescriptorFactory.fromResource(resourceId)
    }


    fun isNetworkAvailable(context: Context): Boolean {
        try {
            // The cast is nullable, so a missing service leaves info null and the result false.
            // Any exception is logged and also gives false.
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = connectivity?.activeNetworkInfo
            return (info != null && info.isConnected && info.isAvailable)
        } catch (e: Exception) {
            Timber.e("current network is not available")
        }
        return false
    }
}
