/*
 * Finds the row's two text views once, when the holder is created, so binding only sets text.
 */
package com.evrilin.smartcityadmin.ui.cases.check

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R

class CheckUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvName: TextView = itemView.findViewById(R.id.tvName)
    var tvPhone: TextView = itemView.findViewById(R.id.tvPhone)
}
