/*
 * Binds the bottom handling row of a case detail list: it hands the holder the current CgCase and
 * shows any delay date.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase

import me.drakeet.multitype.ItemViewBinder

class CgCaseHandlerViewBinder : ItemViewBinder<CgCase, CgCaseHandlerViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CgCaseHandlerViewHolder {
        val view = inflater.inflate(R.layout.layout_case_bottom_handler, parent, false)
        return CgCaseHandlerViewHolder(view)
    }

    override fun onBindViewHolder(holder: CgCaseHandlerViewHolder, cgCase: CgCase) {
        // The holder's text listener writes the typed opinion into this object, so it has to be
        // set on every bind.
        holder.cgCase = cgCase
        // An empty or null delayTime clears the field, so a reused holder never shows the previous
        // case's date.
        if (!TextUtils.isEmpty(cgCase.delayTime)) {
            holder.tvDelayDate.text = cgCase.delayTime
        } else {
            holder.tvDelayDate.text = ""
        }
    }
}
