/*
 * Looks up the four text views of a road point list row by id once, when the holder is built, so
 * binding code can set their text directly without searching the view tree again.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R

class RoadPointVH(itemView: View) : RecyclerView.ViewHolder(itemView) {


    var tvName: TextView
    var tvContent: TextView
    var tvAddress: TextView
    var tvAction : TextView

    init {
        tvName = itemView.findViewById(R.id.tvName)
        tvContent = itemView.findViewById(R.id.tvContent)
        tvAddress = itemView.findViewById(R.id.tvAddress)
        tvAction = itemView.findViewById(R.id.tvAction)
    }
}
