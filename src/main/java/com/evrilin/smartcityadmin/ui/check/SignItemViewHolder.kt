/*
 * Looks up the three TextViews of a sign row once per view, so `SignItemViewBinder` can fill them
 * on every bind.
 */
package com.evrilin.smartcityadmin.ui.check

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R

class SignItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
    var tvCheckDate: TextView = itemView.findViewById(R.id.tvCheckDate)
    var tvCheckAddress: TextView = itemView.findViewById(R.id.tvCheckAddress)
}
