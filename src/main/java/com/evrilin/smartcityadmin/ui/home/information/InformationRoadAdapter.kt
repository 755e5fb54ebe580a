/*
 * Lists InfoRoadItem entries, showing each entry's name and orgIdCn, and passes the tapped entry
 * to onSearchCallback.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoRoadItem

class InformationRoadAdapter(var dataList: List<InfoRoadItem>) : RecyclerView.Adapter<InformationRoadVH>() {
    /**
     * Set by the owner; while null, taps on rows do nothing.
     */
    var onSearchCallback: OnSearchCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InformationRoadVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_info_road_list, parent, false)
        return InformationRoadVH(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: InformationRoadVH, position: Int) {
        val data = dataList[position]
        holder.text.text = data.name
        holder.text2.text = data.orgIdCn
        // The listener is set again on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener {
            onSearchCallback?.onCallback(data)
        }
    }

    interface OnSearchCallback {
        fun onCallback(info: InfoRoadItem)
    }
}
