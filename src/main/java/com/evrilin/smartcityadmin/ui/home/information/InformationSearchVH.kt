/*
 * Holds the views of one info search row, looked up by id once when the holder is created so
 * InformationSearchAdapter can refill them on every bind; the view ids carry Case names while the
 * fields carry Info names.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info

class InformationSearchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvInfoCode: TextView = itemView.findViewById(R.id.tvCaseCode)
    var ivInfoExt: ImageView = itemView.findViewById(R.id.ivCaseExt)
    var tvInfoExtCount: TextView = itemView.findViewById(R.id.tvCaseExtCount)
    var tvInfoTitle: TextView = itemView.findViewById(R.id.tvCaseTitle)
    var tvInfoContent: TextView = itemView.findViewById(R.id.tvCaseContent)
    var tvDate: TextView = itemView.findViewById(R.id.tvDate)
    var tvInfoSource: TextView = itemView.findViewById(R.id.tvCaseSource)
    /**
     * Overwritten by setData on each bind, so a recycled holder keeps the latest bound Info.
     */
    private var info: Info? = null

    fun setData(i: Info) {
        info = i
    }

}
