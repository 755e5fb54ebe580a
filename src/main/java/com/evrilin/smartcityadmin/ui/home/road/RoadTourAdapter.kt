/*
 * Binds a list of road inspections to RecyclerView rows inflated from item_road_tour. Each
 * RoadTourVH gets the inspection's two names, user name, start~end time span and percentage, and
 * then keeps the inspection itself through setData.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadInspection
import com.evrilin.smartcityadmin.util.yyyyMMddHHmm

import java.util.Date

/**
 * Reads dataList at every call, so a caller that changes the list's contents must notify the
 * adapter itself.
 */
class RoadTourAdapter(var dataList: List<RoadInspection>) : RecyclerView.Adapter<RoadTourVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoadTourVH {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_road_tour, parent, false)
        return RoadTourVH(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RoadTourVH, position: Int) {
        val inspection = dataList[position]
        holder.tvName.text = inspection.name
        holder.tvName2.text = inspection.inspectionName
        holder.tvDesc.text = inspection.userName
        // A missing start or end time falls back to 0, so that end of the span shows the epoch
        // moment formatted by yyyyMMddHHmm instead of failing.
        holder.tvDate.text = "${yyyyMMddHHmm(Date(inspection.startTime ?: 0))}~${yyyyMMddHHmm(Date(inspection.endTime ?: 0))}"
        holder.tvPercent.text = "${inspection.cnt}%"
        holder.setData(inspection)
    }
}
