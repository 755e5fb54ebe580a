/*
 * Binds a list of Info records to rows of item_info_list, one row per record. Each bind fills the
 * text fields, picks an attachment preview, sets a status label and hands the record to the
 * holder, so a tap opens the detail screen for it.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.mihope.timekit.util.string.DateUtil

import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info

import java.util.Locale

/**
 * dataList is public and mutable, but this class sends no change notification, so replacing it
 * does not refresh the list by itself.
 */
class InfoAdapter(var dataList: List<Info>) : RecyclerView.Adapter<InfoVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoVH {
        return InfoVH(LayoutInflater.from(parent.context).inflate(R.layout.item_info_list, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: InfoVH, position: Int) {
        val data = dataList[position]

        holder.tvInfoCode.text = String.format("信息编号：%s", data.infoId)
        holder.tvInfoContent.text = data.infoaddr
        holder.tvInfoTitle.text = data.infoName
        holder.tvDate.text = DateUtil.formatDate(data.infotime)
        holder.tvInfoSource.text = data.south

        //图片附件
        if (data.infoFile != null && data.infoFile!!.isNotEmpty()) {
            // Only the first attachment is previewed, while the count covers them all; three files
            // show the first image and a count of 3.
            val imgUrl = data.infoFile!![0].filePath
            Glide.with(holder.itemView.context).load(imgUrl).into(holder.ivInfoExt)
            holder.tvInfoExtCount.text = String.format(Locale.getDefault(), "共%d个附件", data.infoFile!!.size)
        } else {
            // Loading the default image here also replaces any preview left on a recycled row.
            Glide.with(holder.itemView.context).load(R.drawable.ic_default_image).into(holder.ivInfoExt)
            holder.tvInfoExtCount.text = "没有附件"
        }

        // Only statuses "1" and "2" have a label; any other clears a recycled row's.
        if (data.infostatus == "1") {
            holder.tvAction.text = "通过"
        } else if (data.infostatus == "2") {
            holder.tvAction.text = "未审核"
        } else {
            holder.tvAction.text = ""
        }

        // Must run on every bind so that a tap opens the record now shown, not the one the row
        // held before it was recycled.
        holder.setData(data)
    }
}
