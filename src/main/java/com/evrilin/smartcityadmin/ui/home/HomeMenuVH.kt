/*
 * Holds one menu tile's title TextView and icon ImageView, looked up once, so each bind skips the
 * view-tree search.
 */
package com.evrilin.smartcityadmin.ui.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrilin.smartcityadmin.R

class HomeMenuVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvMenu: TextView = itemView.findViewById(R.id.tvMenu)
    val ivMenu: ImageView = itemView.findViewById<ImageView>(R.id.ivMenu)!!
}
