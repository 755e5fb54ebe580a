/*
 * Binds UnVehicleCaseInfo records to list rows, showing id, address, description and formatted
 * time. It also passes each record to its holder, so a tap opens the right record.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.mihope.timekit.util.string.DateUtil

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleCaseInfo

/**
 * The list is kept by reference, so changes the activity makes to the list it passed show up after
 * notifyDataSetChanged.
 */
class UnVehicleQueryListAdapter(var dataList: List<UnVehicleCaseInfo>) : RecyclerView.Adapter<UnVehicleQueryListVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnVehicleQueryListVH {
        val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_unvehicle_list, parent, false)
        return UnVehicleQueryListVH(root)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: UnVehicleQueryListVH, position: Int) {
        val info = dataList[position]

        holder.tvInfoCode.text = String.format("编号：%s", info.id)
        holder.tvInfoContent.text = info.unvehicleAddr
        holder.tvInfoTitle.text = info.unvehicleDescribe
        // A null time is formatted as 0L rather than left blank.
        holder.tvDate.text = String.format("时间: %s", DateUtil.formatDate(info.times ?: 0L))

        // Must run on every bind, because a recycled holder otherwise keeps an earlier row's
        // record for clicks.
        holder.setData(info)
    }
}
