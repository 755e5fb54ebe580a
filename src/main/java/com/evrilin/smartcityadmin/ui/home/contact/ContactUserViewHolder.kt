package com.evrilin.smartcityadmin.ui.home.contact

import android.view.View
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

/**
 * One contact row: the user's name and phone number (userId is the phone number).
 */
class ContactUserViewHolder(itemView: View) : ChildViewHolder(itemView) {

    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvPhone: TextView = itemView.findViewById(R.id.tvPhone)

    fun bindData(user: User) {
        tvName.text = user.userName
        tvPhone.text = user.userId
    }
}
