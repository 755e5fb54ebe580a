/*
 * Pages through a fixed list of ads, building one view per page with the ad title and an image
 * that Glide loads. instantiateItem adds the inflated view to the container and returns that same
 * view as the page key. That is why destroyItem removes the key directly and isViewFromObject
 * compares by identity.
 */
package com.evrilin.smartcityadmin.ui.home

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.other.AdDto

class HomeAdPagerAdapter(private val adDtoList: List<AdDto>) : PagerAdapter() {

    override fun getCount(): Int {
        return adDtoList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fl = LayoutInflater.from(container.context).inflate(R.layout.item_ad, container, false) as FrameLayout
        val tvAdTitle = fl.findViewById<TextView>(R.id.tvAdTitle)
        val ivAdImage = fl.findViewById<ImageView>(R.id.ivAdImage)
        tvAdTitle.text = adDtoList[position].title
        // Glide loads the image asynchronously, so the page is added to the container before its
        // image appears.
        Glide.with(container.context).load(adDtoList[position].imgRes).into(ivAdImage)

        container.addView(fl)
        return fl
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as FrameLayout)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
