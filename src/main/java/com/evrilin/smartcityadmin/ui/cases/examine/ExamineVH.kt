/*
 * Holds the views of one examine-case list row, each looked up once by id when the holder is built
 * so binding code can set them directly.
 */
package com.evrilin.smartcityadmin.ui.cases.examine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.evrilin.smartcityadmin.R

/**
 * Every lookup runs in the constructor, so an item layout missing one of these ids fails as soon
 * as the holder is created, not later at bind time.
 */
class ExamineVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvCaseCode: TextView = itemView.findViewById(R.id.tvCaseCode)
    var tvCaseType: TextView = itemView.findViewById(R.id.tvCaseType)
    var ivCaseExt: ImageView = itemView.findViewById(R.id.ivCaseExt)
    var tvCaseExtCount: TextView = itemView.findViewById(R.id.tvCaseExtCount)
    var flImage: FrameLayout = itemView.findViewById(R.id.flImage)
    var tvCaseTitle: TextView = itemView.findViewById(R.id.tvCaseTitle)
    var tvCaseContent: TextView = itemView.findViewById(R.id.tvCaseContent)
    var tvDate: TextView = itemView.findViewById(R.id.tvDate)
    var tvCaseUser: TextView = itemView.findViewById(R.id.tvCaseUser)
    var tvCasePlat: TextView = itemView.findViewById(R.id.tvCasePlat)
    var viewTag: View = itemView.findViewById(R.id.viewTag)
}
