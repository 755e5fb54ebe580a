/*
 * Binds a UserCall to a row, choosing which status views are shown from three inputs: the binder's
 * nameType, whether the call has a callId, and whether it has a userFile. The checks run in order,
 * and a later check overrides visibilities set by an earlier one. The holder receives the bound
 * item so that its voice click can reach the file, and the checkbox writes its state back to the
 * model.
 */
package com.evrilin.smartcityadmin.ui.named

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserCall

import me.drakeet.multitype.ItemViewBinder

/**
 * activity is passed into every holder, which needs it to open the audio player.
 */
class NameUserViewBinder(val activity: Activity, private val nameType: Int) : ItemViewBinder<UserCall, NameUserViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NameUserViewHolder {
        val view = inflater.inflate(R.layout.item_name_personal, parent, false)
        return NameUserViewHolder(activity,view)
    }

    override fun onBindViewHolder(holder: NameUserViewHolder, nameUser: UserCall) {
        holder.tvName.text = nameUser.callBePersonUser?.userName
        holder.tvDepartment.text = nameUser.callBePersonUser?.org?.org_name

        // With nameType 1 the checkbox shows the model's isCheck. With any other value it is
        // hidden but keeps its space and is forced to checked.
        if(nameType == 1){
            holder.checkBox.visibility = View.VISIBLE

            holder.checkBox.isChecked = nameUser.isCheck
        }else{
            holder.checkBox.visibility = View.INVISIBLE
            holder.checkBox.isChecked = true
        }
        // A null or empty callId enables the checkbox. A non-empty callId removes the checkbox
        // entirely, overriding the nameType choice. For example, nameType 1 with callId "a" gives
        // no checkbox.
        if (TextUtils.isEmpty(nameUser.callId)) {
            holder.ivVoiceTag.visibility = View.GONE
            holder.ivGrayRight.visibility = View.GONE
            holder.ivGreenRight.visibility = View.GONE
            holder.ivRedWrong.visibility = View.GONE
            holder.ivGrayWrong.visibility = View.GONE

            holder.checkBox.isEnabled = true
        } else {
            holder.checkBox.visibility = View.GONE
        }
        holder.userCall = nameUser
        // The listener is replaced on every bind, so it always flips the item currently shown. The
        // state lives in the model, so it survives row recycling.
        holder.checkBox.setOnClickListener {
            nameUser.isCheck = !nameUser.isCheck
        }

        // Because this runs last, it decides the icons in every case. With no file, gray right and
        // gray wrong are shown. With a file, the voice tag, green right and gray wrong are shown.
        if (nameUser.userFile == null) {
            holder.ivVoiceTag.visibility = View.GONE
            holder.ivGrayRight.visibility = View.VISIBLE
            holder.ivGreenRight.visibility = View.GONE
            holder.ivGrayWrong.visibility = View.VISIBLE
            holder.ivRedWrong.visibility = View.GONE
        } else {
            holder.ivVoiceTag.visibility = View.VISIBLE
            holder.ivGrayRight.visibility = View.GONE
            holder.ivGreenRight.visibility = View.VISIBLE
            holder.ivRedWrong.visibility = View.GONE
            holder.ivGrayWrong.visibility = View.VISIBLE
        }
    }
}
