/*
 * Holds the text views of one list row and the record bound to that row, and opens
 * UnVehicleDisplayActivity for that record when the row is tapped.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleInfo

class UnVehicleListVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvInfoCode = itemView.findViewById<TextView>(R.id.tvCaseCode)
    val tvInfoTitle = itemView.findViewById<TextView>(R.id.tvCaseTitle)
    val tvInfoContent = itemView.findViewById<TextView>(R.id.tvCaseContent)
    val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
    /**
     * The click handler reads this field, so setData must run before the row can be tapped, or the
     * unset lateinit throws.
     */
    private lateinit var info: UnVehicleInfo

    init {
        itemView.setOnClickListener {
            // A null id is passed on as an empty string.
            UnVehicleDisplayActivity.start(itemView.context, info.id?:"")
        }
    }

    fun setData(i: UnVehicleInfo) {
        this.info = i
    }
}
