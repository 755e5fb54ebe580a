/*
 * Binds each record in the given list to a row of item_unvehicle_list. Each row shows the record's
 * id, address, name and formatted time, and the record itself is passed to the holder.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.mihope.timekit.util.string.DateUtil
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleInfo

/**
 * The list is read on every bind and count, so edits made by its owner appear after a notify call.
 */
class UnVehicleListAdapter(var dataList: List<UnVehicleInfo>) : RecyclerView.Adapter<UnVehicleListVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnVehicleListVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_unvehicle_list, parent, false)
        return UnVehicleListVH(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: UnVehicleListVH, position: Int) {
        val info = dataList[position]
        holder.tvInfoCode.text = String.format("编号：%s", info.id)
        holder.tvInfoContent.text = info.addr
        holder.tvInfoTitle.text = info.name
        // A null time is formatted as 0L instead of failing.
        holder.tvDate.text = String.format("新增时间: %s", DateUtil.formatDate(info.times ?: 0L))
        holder.setData(info)
    }
}
