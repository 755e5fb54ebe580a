/*
 * Binds each task item to an item_road_point row, showing the task's name, content, place and
 * status text. It keeps the list passed in, so the activity's in-place changes appear after
 * notifyDataSetChanged. A task whose scan check fails gets a suffix on its name.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadTaskItem
import com.evrilin.smartcityadmin.biz.pojo.model.road.isSaomaOk

/**
 * 描述：巡检任务点列表适配器
 */
class RoadPointAdapter(var dataList: List<RoadTaskItem>) : RecyclerView.Adapter<RoadPointVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoadPointVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout
                .item_road_point, parent, false)
        return RoadPointVH(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RoadPointVH, position: Int) {
        val data = dataList[position]
        // When isSaomaOk is false the name gets a scan-location warning, so a name "A" becomes "A
        // (扫码位置异常)".
        val saomaOk = data.isSaomaOk()
        if (saomaOk) {
            holder.tvName.text = data.task?.name
        } else {
            holder.tvName.text = StringBuilder().append(data.task?.name).
                    append("  (扫码位置异常)").toString()
        }
        holder.tvContent.text = data.task?.content
        holder.tvAddress.text = data.task?.place
        // Uses the same status-code mapping as the map markers.
        var action = when (data.status) {
            "0" -> {
                "未完成"
            }
            "1" -> {
                "已完成"
            }
            else -> {
                "未知"
            }
        }
        holder.tvAction.text = action
    }
}
