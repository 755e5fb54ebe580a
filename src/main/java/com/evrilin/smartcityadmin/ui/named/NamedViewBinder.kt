/*
 * Turns each CallEntity into one row of a MultiType list. Each bind sets the icon by call type,
 * the title with the person count, two optional name lines and the time. It also stores the entity
 * on the holder, where the click handler reads it.
 */
package com.evrilin.smartcityadmin.ui.named

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.entity.CallEntity
import com.evrilin.smartcityadmin.util.KotlinUtil
import me.drakeet.multitype.ItemViewBinder
import java.util.Locale

class NamedViewBinder : ItemViewBinder<CallEntity, NamedViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NamedViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.item_call_name, parent, false)
        return NamedViewHolder(view)
    }

    override fun onBindViewHolder(holder: NamedViewHolder, nameEntity: CallEntity) {
        // Only the exact string "0" picks the time icon; any other value, null included, gets the
        // circle icon.
        if (nameEntity.callType == "0") {
            holder.apply {
                ivNameLogo.setImageResource(R.drawable.ic_name_time)
            }
        } else {
            holder.apply {
                ivNameLogo.setImageResource(R.drawable.ic_name_circle_name)
            }
        }
        holder.tvNameTitle.text = String.format(Locale.getDefault(), "实时点名(%d人)", nameEntity.personNum)
        val responePersion = nameEntity.responePersion
        // Rows are recycled, so both branches set text and visibility; a null or empty list hides
        // the line instead of showing only the label.
        if (responePersion != null && responePersion.size > 0) {
            holder.tvNameAnswer.visibility = View.VISIBLE
            holder.tvNameAnswer.text = String.format("已应答：%s", KotlinUtil.joinToString("、", responePersion))
        } else {
            holder.tvNameAnswer.text = ""
            holder.tvNameAnswer.visibility = View.GONE
        }
        val unResponePersion = nameEntity.unResponePersion
        if (unResponePersion != null && unResponePersion.size > 0) {
            holder.tvNameNoAnswer.visibility = View.VISIBLE
            holder.tvNameNoAnswer.text = String.format("未应答：%s", KotlinUtil.joinToString("、", unResponePersion))
        } else {
            holder.tvNameNoAnswer.text = ""
            holder.tvNameNoAnswer.visibility = View.GONE
        }
        with(holder) {
            tvNamDate.text = nameEntity.callTime
            // This must be set on every bind, or a recycled row would open the entity it showed
            // before.
            callEntity = nameEntity
        }
    }
}
