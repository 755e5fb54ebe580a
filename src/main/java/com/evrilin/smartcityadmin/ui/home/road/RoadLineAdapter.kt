/*
 * Binds RoadTaskItem records to road line rows inflated from item_road_line, one RoadLineVH per
 * row. Each bind stores the item on the holder, copies way and task text into the row, where a
 * null way or task leaves that text null, and turns the status code into a label.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadTaskItem

class RoadLineAdapter(var dataList: List<RoadTaskItem>) : RecyclerView.Adapter<RoadLineVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoadLineVH {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_road_line, parent, false)
        return RoadLineVH(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RoadLineVH, position: Int) {
        val item = dataList[position]
        holder.info = item
        holder.tvLineName.text = item.way?.name
        holder.tvLineContent.text = item.way?.content
        holder.tvTaskName.text = item.task?.name
        holder.tvTaskContent.text = item.task?.content
        holder.tvTaskAddress.text = item.task?.place
        val status = item.status
        // Only the strings "0" and "1" map to the not-done and done labels; null or any other
        // value shows 未知.
        when (status) {
            "0" -> holder.tvAction.text = "未完成"
            "1" -> holder.tvAction.text = "已完成"
            else -> {
                holder.tvAction.text = "未知"
            }
        }
    }

}
