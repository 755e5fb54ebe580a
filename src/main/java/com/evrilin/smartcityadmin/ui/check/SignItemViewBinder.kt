/*
 * Fills each `item_sign_item` row in the sign list from a `Sign`: a one-based row number, the
 * formatted sign time with an in/out label, and the sign address.
 */
package com.evrilin.smartcityadmin.ui.check

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.mihope.timekit.util.string.DateUtil

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.Sign

import java.util.Locale

import me.drakeet.multitype.ItemViewBinder

class SignItemViewBinder: ItemViewBinder<Sign, SignItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SignItemViewHolder {
        val view = inflater.inflate(R.layout.item_sign_item, parent, false)
        return SignItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SignItemViewHolder, signItem: Sign) {
        // `getPosition` is zero-based, so the first row shows 1.
        holder.tvIndex.text = String.format(Locale.getDefault(), "%d", getPosition(holder) + 1)

        // A `statusflag` of "1" gives the sign-out label; any other value, including null, gives
        // the sign-in label.
        val statusFlag = if (signItem.statusflag == "1") "签退" else "签到"
        holder.tvCheckDate.text = "打卡时间${DateUtil.formatDate(signItem.signTime)}【${statusFlag}】"

        holder.tvCheckAddress.text = signItem.signAddr
    }
}
