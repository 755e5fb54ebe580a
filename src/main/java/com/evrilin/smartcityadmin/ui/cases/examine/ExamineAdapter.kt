/*
 * Binds CgCase items to item_examine rows for a RecyclerView. It keeps the list it is given as is,
 * so the owner's changes show up after a notify call. type decides whether a row shows the case
 * source name (1) or the person who entered the case (any other value, 0 by default). The status
 * code picks both the date shown and the color of a tag view. The first attachment picks the
 * thumbnail that Glide loads.
 */
package com.evrilin.smartcityadmin.ui.cases.examine

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import cn.mihope.timekit.util.string.DateUtil
import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.biz.pojo.model.entity.FileType
import java.util.Locale

class ExamineAdapter : RecyclerView.Adapter<ExamineVH> {

    private val examines: List<CgCase>
    /**
     * Display mode. Only the value 1 changes what a row shows.
     */
    private val type: Int

    constructor(examineEntities: List<CgCase>) : super() {
        examines = examineEntities
        type = 0
    }

    constructor(examineEntities: List<CgCase>, type: Int) : super() {
        examines = examineEntities
        this.type = type
    }

    override fun getItemCount(): Int {
        return examines.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamineVH {
        // Inflated without a parent, so the layout_ attributes on the root of item_examine are not
        // applied.
        val inflate = View.inflate(parent.context, R.layout.item_examine, null)
        return ExamineVH(inflate)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ExamineVH, position: Int) {
        val cc = examines[position]
        holder.tvCaseCode.text = String.format("案件编号：%s", cc.caseId)
        holder.tvCaseContent.text = cc.caseAddr
        holder.tvCaseTitle.text = cc.caseDescribe
        // Status "7" shows casePastdueTime. Every other status, null included, shows caseTime.
        if ("7" == cc.caseStatus) {
            holder.tvDate.text = DateUtil.formatDate(cc.casePastdueTime)
        } else {
            holder.tvDate.text = DateUtil.formatDate(cc.caseTime)
        }
        if (this.type == 1) {
            holder.tvCasePlat.visibility = View.VISIBLE
            holder.tvCaseUser.visibility = View.GONE
            holder.tvCasePlat.text = cc.caseSourceCn
        } else {
            holder.tvCasePlat.visibility = View.GONE
            holder.tvCaseUser.visibility = View.VISIBLE
            holder.tvCaseUser.text = cc.caseInputPeson
        }

        holder.tvCaseType.text = cc.caseStatusCn
        // Used for any status other than "7", "8" or "9", null included.
        var color = R.color.color_finish
        val status = cc.caseStatus
        if (status != null) {
            when (status) {
                "7" -> {
                    color = R.color.color_later
                }
                "8" -> {
                    color = R.color.color_out_date
                }
                "9" -> {
                    color = R.color.color_back
                }
            }
        }
        holder.viewTag.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, color))

        // 这里取第一条作为案件的最终内容
        cc.caseFile?.let { list ->
            if (list.size > 0) {
                val caseFile = list[0]
                val path = caseFile.filePath
                // A file counts as voice by its fType or by an .mp3/.wav suffix on filePath. This
                // check runs first, so a voice-typed file with an .mp4 path still gets the voice
                // image.
                if (caseFile.fType == FileType.VOICE.type || path.endsWith(".mp3") || path.endsWith(".wav")) {
                    Glide
                            .with(holder.itemView.context)
                            .load(R.drawable.ic_default_voice_bg)
                            .into(holder.ivCaseExt)
                } else if (caseFile.fType == FileType.VIDEO.type || path.endsWith(".mp4")) {
                    // A video is shown by its orginPath when that is non-empty, and by the default
                    // video image otherwise.
                    if (TextUtils.isEmpty(caseFile.orginPath)) {
                        Glide
                                .with(holder.itemView.context)
                                .load(R.drawable.ic_default_video)
                                .into(holder.ivCaseExt)
                    } else {
                        Glide
                                .with(holder.itemView.context)
                                .load(caseFile.orginPath)
                                .into(holder.ivCaseExt)
                    }
                } else {
                    // Any other file is loaded from filePath as an image.
                    Glide
                            .with(holder.itemView.context)
                            .load(path)
                            .into(holder.ivCaseExt)
                }

                // Example: three attachments whose first is an .mp4 with an empty orginPath show
                // the default video image, and the count is formatted with 3.
                holder.tvCaseExtCount.text = java.lang.String.format(Locale.getDefault(), "共%d个附件", list.size)

            } else {
                Glide
                        .with(holder.itemView.context)
                        .load(R.drawable.ic_default_image)
                        .into(holder.ivCaseExt)
                holder.tvCaseExtCount.text = "没有附件"
            }
        } ?: run {
            Glide
                    .with(holder.itemView.context)
                    .load(R.drawable.ic_default_image)
                    .into(holder.ivCaseExt)
            holder.tvCaseExtCount.text = "没有附件"
        }
    }
}
