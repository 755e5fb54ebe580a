/*
 * Binds a list of CgCase records to item_case_handler rows, filling text fields, a Glide-loaded
 * attachment preview, and an action label and status icon chosen by pageType. The list is held by
 * reference, so its owner must change it and then notify the adapter, and getItemCount reads its
 * current size each time. Most visibility choices set a value in every branch, because holders are
 * recycled and would otherwise keep the previous row's state.
 */
package com.evrilin.smartcityadmin.ui.cases.sub

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase

import java.util.Locale

class CaseHandlerSubAdapter(
    var dataList: List<CgCase>,
    private val pageType: Int
) : RecyclerView.Adapter<CaseHandlerSubVH>() {

    override fun onCreateViewHolder(parent: ViewGroup,
                                     viewType: Int): CaseHandlerSubVH {
        val inflate = View
            .inflate(parent.context,
                R.layout.item_case_handler,  //item的布局
                null)
        return CaseHandlerSubVH(inflate)
    }


    //条目的数量根据数据数量来
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: CaseHandlerSubVH,  position: Int) {
        val cc = dataList[position]
        holder.tvCaseCode.text = String.format("案件编号：%s", cc.caseId)
        holder.tvCaseContent.text = cc.caseAddr
        holder.tvCaseTitle.text = cc.caseDescribe
        holder.tvOrgText.text = ("${cc.orgIdCn}${cc.caseInputPesonCn}上报")
        holder.tvDate.text =
            String.format("上报时间: %s", cn.mihope.timekit.util.string.DateUtil.formatDate(cc.caseTime))
        // GONE removes the due-time row from the layout when there is no due date, while the
        // expire label below uses INVISIBLE and keeps its space.
        if (cc.dueTime.isNullOrBlank()) {
            holder.tvDate2.visibility = View.GONE
        } else {
            holder.tvDate2.visibility = View.VISIBLE
            holder.tvDate2.text =
                String.format("到期时间: %s", cc.dueTime)
        }

        if (!cc.caseExpireTime.isNullOrEmpty()) {
            holder.tvCaseAssignUpdate.visibility = View.VISIBLE
            // caseExpireTime must be numeric text, since toLong throws NumberFormatException
            // otherwise, and the resulting number is passed to getDisTime for display.
            holder.tvCaseAssignUpdate.text = cn.mihope.timekit.util.string.DateUtil.getDisTime(cc.caseExpireTime.toLong())
        } else {
            holder.tvCaseAssignUpdate.visibility = View.INVISIBLE
        }
        holder.tvCaseSource.text = cc.caseSourceCn
        /// 显示案事件列表的图片
        val caseFiles = cc.caseFile
        // Only the first attachment is previewed, while the count covers all of them, so three
        // files show 共3个附件.
        if (caseFiles != null && caseFiles.size > 0) {
            val cf = caseFiles[0]
            // fType must parse as an integer, because parseInt throws on null or non-numeric text.
            // Type 1 (voice) shows a fixed voice placeholder.
            if (Integer.parseInt(cf.getfType()) == 1) {
                Glide.with(holder.itemView.context)
                    .load(R.drawable.ic_default_voice_bg)
                    .into(holder.ivCaseExt)
            } else if (Integer.parseInt(cf.getfType()) == 0) {
                // For type 0 (video), the file path is loaded only when an origin path exists. Otherwise a
                // default video image is shown.
                if (!TextUtils.isEmpty(cf.getOrginPath())) {
                    Glide.with(holder.itemView.context)
                        .load(cf.getFilePath())
                        .into(holder.ivCaseExt)
                } else {
                    Glide.with(holder.itemView.context)
                        .load(R.drawable.ic_default_video)
                        .into(holder.ivCaseExt)
                }

            } else {
                Glide.with(holder.itemView.context)
                    .load(cf.getFilePath())
                    .into(holder.ivCaseExt)
            }

            holder.tvCaseExtCount.text = String.format(Locale.getDefault(), "共%d个附件", caseFiles.size)
        } else {
            Glide.with(holder.itemView.context)
                .load(R.drawable.ic_default_image)
                .into(holder.ivCaseExt)
            holder.tvCaseExtCount.text = "没有附件"
        }

        // pageType 1 shows 接收 and hides the status icon. pageType 2 shows 处理 and picks the icon
        // from caseWCLStatus: "0" gives ic_case_timeout, "1" gives ic_case_yu_qi, and any other
        // value hides it. For any other pageType neither view is set here.
        if (pageType == 1) {
            holder.tvAction.text = "接收"
            holder.ivCaseDateStatus.visibility =View.INVISIBLE
        } else if (pageType == 2) {
            holder.tvAction.text = "处理"
            if (cc.caseWCLStatus == "0") {
                holder.ivCaseDateStatus.visibility =View.VISIBLE
                holder.ivCaseDateStatus.setImageResource(R.drawable.ic_case_timeout)
            } else if (cc.caseWCLStatus == "1") {
                holder.ivCaseDateStatus.visibility =View.VISIBLE
                holder.ivCaseDateStatus.setImageResource(R.drawable.ic_case_yu_qi)
            } else {
                holder.ivCaseDateStatus.visibility =View.INVISIBLE
            }
        }

        // Runs after every field is set and passes the case and pageType on to the holder.
        holder.setData(cc, pageType)
    }

}
