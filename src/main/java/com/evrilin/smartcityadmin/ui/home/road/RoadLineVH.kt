/*
 * Holds the views of one road task row, looking up its six text views once per holder so that
 * binding code can fill them without repeated lookups.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadTaskItem

class RoadLineVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This is the item bound to the row. The click listener reads it when the click happens, so it
     * is null until binding code sets it.
     */
    var info: RoadTaskItem? = null
    var tvLineName: TextView = itemView.findViewById(R.id.tvLineName)
    var tvLineContent: TextView = itemView.findViewById(R.id.tvLineContent)
    var tvTaskName: TextView = itemView.findViewById(R.id.tvTaskName)
    var tvTaskContent: TextView = itemView.findViewById(R.id.tvTaskContent)
    var tvTaskAddress: TextView = itemView.findViewById(R.id.tvTaskAddress)
    var tvAction: TextView = itemView.findViewById(R.id.tvAction)

    init {
        itemView.setOnClickListener {
            this.info?.run {

            }
        }
    }
}
