/*
 * Binds one FormList row of the case report list: its name, case count, ratio text, an optional
 * credits column and a bar whose width follows the ratio. onCreateViewHolder inflates
 * item_case_form and wraps it in CgCaseReportFormViewHolder, and onBindViewHolder then fills that
 * holder's fields from the item.
 */
package com.evrilin.smartcityadmin.ui.home.statistics

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.mihope.timekit.util.sys.DeviceUtil
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.cg.FormList
import me.drakeet.multitype.ItemViewBinder
import java.util.Locale

/**
 * 案件报表显示
 */
class CgCaseReportFormViewBinder : ItemViewBinder<FormList, CgCaseReportFormViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CgCaseReportFormViewHolder {
        val view: View = inflater.inflate(R.layout.item_case_form, parent, false)
        return CgCaseReportFormViewHolder(view)
    }

    override fun onBindViewHolder(holder: CgCaseReportFormViewHolder, caseForm: FormList) {
        holder.tvName.text = caseForm.name
        // The count is formatted with the default locale, so its digits follow the device
        // settings.
        holder.tvCount.text = String.format(Locale.getDefault(), "%d", caseForm.caseCount)
        holder.tvRatio.text = String.format("%s%%", caseForm.ratio)

        // Credits are shown only when UserManager.isMaster() is true, the same check the fragment
        // uses for its header column; an empty or null credits value shows as blank.
        if (UserManager.isMaster()) {
            holder.tvJiFen.visibility = View.VISIBLE
            val credits = caseForm.credits
            if (TextUtils.isEmpty(credits)) {
                holder.tvJiFen.text = ""
            } else {
                holder.tvJiFen.text = credits
            }
        } else {
            holder.tvJiFen.visibility = View.GONE
        }

        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val ratio = caseForm.ratio
        // An empty or null ratio hides the bar with INVISIBLE, so the bar still takes up its space
        // in the row.
        if (TextUtils.isEmpty(ratio)) {
            holder.tvRatioProgress.visibility = View.INVISIBLE
        } else {
            holder.tvRatioProgress.visibility = View.VISIBLE
            //计算比率
            val fraction = ratio!!.toFloat() / 100
            //计算占80dp的宽度
            layoutParams.width = DeviceUtil.dpToPx(holder.itemView.resources, 80 * fraction)
            // The ratio is a percent string: "25" gives a fraction of 0.25 and a width of 80 ×
            // 0.25 = 20dp, converted to pixels; "100" fills the full 80dp.
            holder.tvRatioProgress.layoutParams = layoutParams
        }

    }
}
