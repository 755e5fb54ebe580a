/*
 * Holds a roll-call row's views and opens TimelyCallNameActivity when the row is tapped, using the
 * CallEntity the binder last stored.
 */
package com.evrilin.smartcityadmin.ui.named

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.entity.CallEntity

class NamedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var ivNameLogo: ImageView = itemView.findViewById(R.id.ivNameLogo)
    var tvNameTitle: TextView = itemView.findViewById(R.id.tvNameTitle)
    var tvNameAnswer: TextView = itemView.findViewById(R.id.tvNameAnswer)
    var tvNameNoAnswer: TextView = itemView.findViewById(R.id.tvNameNoAnswer)
    var tvNamDate: TextView = itemView.findViewById(R.id.tvNamDate)
    /**
     * This must be set before the row can be tapped, since the click handler dereferences it with
     * !!.
     */
    var callEntity: CallEntity? = null

    init {
        //条目点击
        itemView.setOnClickListener {
            it.context.startActivity(Intent(it.context, TimelyCallNameActivity::class.java).apply {
                putExtra("pushId", callEntity!!.pushId)
                // The string call type is passed on as an int: "0" becomes 0 and anything else
                // becomes 1.
                putExtra("nameType", if (callEntity!!.callType == "0") 0 else 1)
            })
        }
    }

}
