/*
 * Turns a list of HomeMenuItem into grid tiles. Each bind sets the title, loads the icon through
 * Glide and stores the item's tag on the tile view, which HomeFragment reads on click to pick a
 * destination.
 */
package com.evrilin.smartcityadmin.ui.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.other.HomeMenuItem

class HomeMenuAdapter(private var menus: ArrayList<HomeMenuItem>) : RecyclerView.Adapter<HomeMenuVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMenuVH {
        // With a null parent, the layout_ attributes on the item layout's root are not applied,
        // and RecyclerView supplies default layout params.
        val view = View.inflate(parent.context, R.layout.item_home_menu, null)
        return HomeMenuVH(view)
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    override fun onBindViewHolder(holder: HomeMenuVH, position: Int) {
        val item = menus[position]
        holder.tvMenu.text = item.title
        // The tag is reset on every bind so that a recycled view never keeps an earlier item's
        // tag.
        holder.itemView.tag = item.tag

        Glide.with(holder.itemView.context).load(item.imgRes).into(holder.ivMenu)
    }

}
