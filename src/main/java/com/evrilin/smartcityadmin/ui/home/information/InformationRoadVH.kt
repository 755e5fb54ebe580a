/*
 * Caches the two TextViews of a road row, looked up once when the holder is built; setData only
 * stores the given item in info and changes neither view.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoRoadItem

class InformationRoadVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var text: TextView = itemView.findViewById(R.id.text)
    var text2: TextView = itemView.findViewById(R.id.text2)

    private var info: InfoRoadItem? = null

    fun setData(i: InfoRoadItem) {
        info = i


    }
}
