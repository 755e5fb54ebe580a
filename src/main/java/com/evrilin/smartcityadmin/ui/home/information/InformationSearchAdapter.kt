/*
 * Binds a list of Info records to search-result rows in a RecyclerView, inflating each row from
 * item_info_search into an InformationSearchVH. Each bind fills the row's text fields, loads the
 * first attachment image or a default drawable with Glide, and sets a click listener that hands
 * that row's Info to the optional onSearchCallback.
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

class InformationSearchAdapter(var dataList: List<Info>) : RecyclerView.Adapter<InformationSearchVH>() {

    /**
     * Nullable; while it is null, tapping a row does nothing.
     */
    var onSearchCallback: OnSearchCallback? = null

    interface OnSearchCallback {
        fun onCallback(info: Info)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InformationSearchVH {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_info_search, parent, false)
        return InformationSearchVH(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: InformationSearchVH, position: Int) {
        val info = dataList[position]
        holder.tvInfoCode.text = "信息编号：${info.infoId}"
        holder.tvInfoContent.text = info.infoaddr
        holder.tvInfoTitle.text = info.infoName
        holder.tvDate.text = DateUtil.formatDate(info.infotime)
        holder.tvInfoSource.text = info.south
        val images = info.infoFile
        // Null and empty attachment lists both take the else branch; with three attachments only
        // the first file path is loaded and the count text reads 共3个附件.
        if (images != null && images.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(images[0].filePath).into(holder.ivInfoExt)
            holder.tvInfoExtCount.text = String.format(Locale.getDefault(), "共%d个附件", images.size)
        } else {
            Glide.with(holder.itemView.context).load(R.drawable.ic_default_image).into(holder.ivInfoExt)
            holder.tvInfoExtCount.text = "没有附件"
        }
        holder.setData(info)
        holder.itemView.setOnClickListener {
            onSearchCallback?.onCallback(info)
        }
    }

}
