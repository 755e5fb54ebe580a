/*
 * Binds one User into an item_check_user row, showing userName and userId. It stores the User as
 * the row view's tag, so click handling can recover the item from the view.
 */
package com.evrilin.smartcityadmin.ui.cases.check

import android.view.LayoutInflater
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.User

import me.drakeet.multitype.ItemViewBinder

class CheckUserViewBinder : ItemViewBinder<User, CheckUserViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CheckUserViewHolder {
        val itemView = inflater.inflate(R.layout.item_check_user, parent, false)
        return CheckUserViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CheckUserViewHolder, user: User) {
        holder.apply {
            tvName.text = user.userName
            // The tvPhone field shows userId, not a phone number.
            tvPhone.text = user.userId
        }
        holder.itemView.tag = user
    }
}
