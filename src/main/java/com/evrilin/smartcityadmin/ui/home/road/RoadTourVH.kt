/*
 * Holds the five text views of a road inspection row, found by id once at construction, plus the
 * inspection last bound to that row. RoadTourAdapter fills the views and then passes the same
 * inspection to setData.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadInspection

class RoadTourVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var inspection: RoadInspection? = null

    var tvName: TextView
    var tvName2: TextView
    var tvDesc: TextView
    var tvDate: TextView
    var tvPercent: TextView

    init {
        tvName = itemView.findViewById(R.id.tvName)
        tvName2 = itemView.findViewById(R.id.tvName2)
        tvDesc = itemView.findViewById(R.id.tvDesc)
        tvDate = itemView.findViewById(R.id.tvDate)
        tvPercent = itemView.findViewById(R.id.tvPercent)
    }

    /**
     * Overwrites the stored inspection on each bind, so a recycled holder keeps only the item it
     * currently shows.
     */
    fun setData(i: RoadInspection) {
        inspection = i
    }
}
