/*
 * Fills the top summary row of a case detail list from a CgCase, using the views that
 * CgCaseDetailViewHolder looked up when the row was inflated.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.mihope.timekit.util.UiUtil
import cn.mihope.timekit.util.string.DateUtil

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase

import me.drakeet.multitype.ItemViewBinder

class CgCaseDetailViewBinder : ItemViewBinder<CgCase, CgCaseDetailViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CgCaseDetailViewHolder {
        val view = inflater.inflate(R.layout.layout_case_top_detail, parent, false)
        return CgCaseDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: CgCaseDetailViewHolder, cgCase: CgCase) {
        holder.tvCaseType.text = cgCase.caseTypeObj.dict_name
        holder.tvCaseMimeType.text = cgCase.caseGroupObj.dict_name
        holder.tvCaseFrom.text = cgCase.caseSourceCn
        holder.tvCaseUploadDate.text = DateUtil.formatDateByZH(cgCase.caseTime.toLong())
        holder.tvCaseCode.text = cgCase.caseId
        holder.etCaseDetail.text = cgCase.caseDescribe
        holder.etLocation.text = cgCase.caseAddr

        // The attachments header is shown only when the case has at least one file, and an empty
        // caseFile list hides it. Because rows are reused, the visibility is set again on every
        // bind.
        UiUtil.showView(holder.llExTitle, cgCase.caseFile.size != 0)
    }
}
