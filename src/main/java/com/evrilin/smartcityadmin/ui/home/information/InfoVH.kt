/*
 * Holds the views of one info row and the Info last bound to it, and opens the detail screen for
 * that record when the row is tapped.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info

class InfoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvInfoCode : TextView = itemView.findViewById(R.id.tvCaseCode)
    var ivInfoExt: ImageView = itemView.findViewById(R.id.ivCaseExt)
    var tvInfoExtCount: TextView = itemView.findViewById(R.id.tvCaseExtCount)

    var tvInfoTitle: TextView = itemView.findViewById(R.id.tvCaseTitle)
    var tvInfoContent: TextView = itemView.findViewById(R.id.tvCaseContent)
    var tvDate: TextView = itemView.findViewById(R.id.tvDate)

    var tvInfoSource: TextView = itemView.findViewById(R.id.tvCaseSource)
    var tvAction: TextView = itemView.findViewById(R.id.tvAction)

    /**
     * Set by setData on every bind; a tap before the first bind would throw because the field is
     * still uninitialised.
     */
    private lateinit var info: Info

    init {
        // Registered once per holder. info is read at click time, so a recycled row follows its
        // latest bind.
        itemView.setOnClickListener {
            InformationDisplayActivity.start(itemView.context, info)
        }
    }

    fun setData(i: Info) {
        info = i
    }
}
