/*
 * Wires the controls of a case handling row. Choosing a radio option posts a CaseHandleTypeEvent
 * carrying the checked id, and tapping the date row posts a DatePickerEvent. Every edit of the
 * description is copied into the bound CgCase's caseOpinion. The listeners are installed once in
 * init and act on whichever case the binder last stored in cgCase, so cgCase must be set before
 * the user types.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.event.CaseHandleTypeEvent
import com.evrilin.smartcityadmin.biz.pojo.event.DatePickerEvent
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.xw.repo.XEditText

import org.greenrobot.eventbus.EventBus

class CgCaseHandlerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val llLaterDate: View
    var tvDelayDate: TextView
    private val etDescription: XEditText
    private val radioGroup: RadioGroup
    /**
     * Assigned by CgCaseHandlerViewBinder on each bind; it is null until the first bind.
     */
    var cgCase: CgCase? = null

    init {
        llLaterDate = itemView.findViewById(R.id.llLaterDate)
        tvDelayDate = itemView.findViewById(R.id.tvDelayDate)
        etDescription = itemView.findViewById(R.id.etDescription)
        radioGroup = itemView.findViewById(R.id.radioGroup)

        llLaterDate.setOnClickListener { EventBus.getDefault().post(DatePickerEvent()) }
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // The date row is visible only while rbDelay is checked; any other choice hides
                // it.
                if (checkedId == R.id.rbDelay) {
                    llLaterDate.visibility = View.VISIBLE
                } else {
                    llLaterDate.visibility = View.GONE
                }
                // The event carries the raw view id, so receivers compare it against these radio
                // button ids.
                EventBus.getDefault().post(CaseHandleTypeEvent(checkedId))
            }
        })
        etDescription.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the whole field instead of the change arguments, so caseOpinion always
                // holds the full current text.
                cgCase!!.caseOpinion = etDescription.text.toString();
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })
    }
}
