/*
 * Holds the views of one case report row, looked up once so the binder can fill them on every
 * bind.
 */
package com.evrilin.smartcityadmin.ui.home.statistics

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evrilin.smartcityadmin.R

class CgCaseReportFormViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvName: TextView = itemView.findViewById(R.id.tvName)
    var tvCount: TextView = itemView.findViewById(R.id.tvCount)
    var tvRatio: TextView = itemView.findViewById(R.id.tvRatio)
    /**
     * This is a plain View, not a TextView; the binder sets its width to draw the ratio bar.
     */
    var tvRatioProgress: View = itemView.findViewById(R.id.tvRatioProgress)
    var tvJiFen: TextView = itemView.findViewById(R.id.tvJiFen)
}
