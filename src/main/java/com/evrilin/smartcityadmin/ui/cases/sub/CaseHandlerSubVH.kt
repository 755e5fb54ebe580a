/*
 * A RecyclerView view holder that finds the case row's text and image views once at construction
 * and opens the case detail screen when the row is tapped. Each bind should call setData before
 * any tap, since the click handler reads the case and page type it stores.
 */
package com.evrilin.smartcityadmin.ui.cases.sub

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.ui.cases.handler.CaseDetailActivity

class CaseHandlerSubVH constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvCaseCode: TextView
    var tvCaseAssignUpdate: TextView
    var ivCaseExt: ImageView
    var ivCaseDateStatus: ImageView
    var tvCaseExtCount: TextView
    var tvCaseTitle: TextView
    var tvOrgText: TextView
    var tvCaseContent: TextView
    var tvDate: TextView
    var tvDate2: TextView
    var tvCaseSource: TextView
    var tvAction: TextView


    init {
        tvCaseCode = itemView.findViewById(R.id.tvCaseCode)
        tvCaseAssignUpdate = itemView.findViewById(R.id.tvCaseAssignUpdate)
        ivCaseExt = itemView.findViewById(R.id.ivCaseExt)
        ivCaseDateStatus = itemView.findViewById(R.id.ivCaseDateStatus)
        tvCaseExtCount = itemView.findViewById(R.id.tvCaseExtCount)
        tvCaseTitle = itemView.findViewById(R.id.tvCaseTitle)
        tvOrgText = itemView.findViewById(R.id.tvOrgText)
        tvCaseContent = itemView.findViewById(R.id.tvCaseContent)
        tvDate = itemView.findViewById(R.id.tvDate)
        tvDate2 = itemView.findViewById(R.id.tvDate2)
        tvCaseSource = itemView.findViewById(R.id.tvCaseSource)
        tvAction = itemView.findViewById(R.id.tvAction)
        // The lambda reads cgCase and pageType at tap time, so a recycled row opens whatever the
        // latest setData stored; a tap before any setData throws
        // UninitializedPropertyAccessException.
        itemView.setOnClickListener { CaseDetailActivity.start(itemView.context, cgCase, pageType) }
    }

    private lateinit var cgCase: CgCase
    private var pageType: Int = 0

    /**
     * Only stores the values for the click handler; it writes nothing into the views.
     */
    fun setData(cgCase: CgCase, pageType: Int) {
        this.cgCase = cgCase
        this.pageType = pageType
    }
}
