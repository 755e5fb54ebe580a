/*
 * Holds the header row of one contact group and writes the group's title into its single text
 * view.
 */
package com.evrilin.smartcityadmin.ui.home.contact

import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class ContactHeaderViewHolder(itemView: View) : GroupViewHolder(itemView) {

    private val tvContactHeader : TextView = itemView.findViewById(R.id.tvContactHeader)

    fun bindData(title: String) {
        tvContactHeader.text = title
    }
}
