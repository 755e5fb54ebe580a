/*
 * Holds one row's text views and opens the detail screen for the bound record when the row is
 * tapped.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleCaseInfo

class UnVehicleQueryListVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvInfoCode = itemView.findViewById<TextView>(R.id.tvCaseCode)

    val tvInfoTitle = itemView.findViewById<TextView>(R.id.tvCaseTitle)

    val tvInfoContent = itemView.findViewById<TextView>(R.id.tvCaseContent)

    val tvDate = itemView.findViewById<TextView>(R.id.tvDate)

    /**
     * Set by setData from the adapter's bind. The click listener reads it, so a click before any
     * bind would throw.
     */
    private lateinit var info: UnVehicleCaseInfo

    init {
        itemView.setOnClickListener {
            // A null id is passed on as an empty string.
            UnVehicleQueryDetailActivity.start(itemView.context, info.id ?: "")
        }
    }

    fun setData(i: UnVehicleCaseInfo) {
        info = i
    }
}
