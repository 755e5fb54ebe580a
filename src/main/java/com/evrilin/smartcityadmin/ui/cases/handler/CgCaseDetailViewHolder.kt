/*
 * Holds the views of one case summary row. They are found once when the row is inflated, so
 * CgCaseDetailViewBinder can set text on each bind without searching the layout again.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.evrilin.smartcityadmin.R

class CgCaseDetailViewHolder : RecyclerView.ViewHolder {
    var tvCaseCode: TextView
    var tvCaseType: TextView
    var tvCaseMimeType: TextView
    var tvCaseFrom: TextView
    var tvCaseUploadDate: TextView
    var etCaseDetail: TextView
    var etLocation: TextView
    var llExTitle: LinearLayout

    /**
     * Each id must exist in the inflated layout. findViewById takes its view type from the field
     * it is assigned to, so etCaseDetail and etLocation are used only as TextViews here.
     */
    constructor(itemView: View) : super(itemView) {
        tvCaseCode = itemView.findViewById(R.id.tvCaseCode)
        tvCaseType = itemView.findViewById(R.id.tvCaseType)
        tvCaseMimeType = itemView.findViewById(R.id.tvCaseMimeType)
        tvCaseFrom = itemView.findViewById(R.id.tvCaseFrom)
        tvCaseUploadDate = itemView.findViewById(R.id.tvCaseUploadDate)
        etCaseDetail = itemView.findViewById(R.id.etCaseDetail)
        etLocation = itemView.findViewById(R.id.etLocation)
        llExTitle = itemView.findViewById(R.id.llExTitle)
    }
}
