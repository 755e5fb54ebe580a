/*
 * Pages through a fixed list of pre-inflated guide views, filling each with its background, slogan
 * and dot indicators when the ViewPager asks for it. instantiateItem adds the list entry for a
 * position to the container, and destroyItem removes that same entry. isViewFromObject compares by
 * identity because the view itself is the page key. Only the last page shows the button that opens
 * login and closes the hosting activity.
 */
package com.evrilin.smartcityadmin.ui.start

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evrilin.smartcityadmin.R

class UserGuidePageAdapter(var activity: Activity, private val pages: List<View>) : PagerAdapter() {
    override fun getCount(): Int = pages.size


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The same view object comes back each time a position is instantiated. It can be added
        // again only because destroyItem removed it from the container beforehand.
        val view = pages[position]
        setupView(view, position)
        container.addView(view)
        return view
    }

    private fun setupView(view: View, position: Int) {
        val ivBg = view.findViewById<ImageView>(R.id.ivGuideBg)
        val tvSlog = view.findViewById<TextView>(R.id.tvSlog)
        val iv1 = view.findViewById<ImageView>(R.id.viewNot1)
        val iv2 = view.findViewById<ImageView>(R.id.viewNot2)
        val iv3 = view.findViewById<ImageView>(R.id.viewNot3)
        val tvOpen = view.findViewById<TextView>(R.id.tvNowOpen)
        // Hidden on every setup so that only position 2 shows it.
        tvOpen.visibility = View.GONE
        // Positions outside 0 to 2 get no images or text and keep the layout defaults.
        when (position) {
            0 -> {
                ivBg.setImageResource(R.drawable.ic_guide1)
                // The highlighted dot matches the page index: page 0 highlights the first of three
                // dots.
                iv1.setImageResource(R.drawable.ic_white_focus_not)
                iv2.setImageResource(R.drawable.ic_white_not)
                iv3.setImageResource(R.drawable.ic_white_not)
                tvSlog.text = "问题反馈，一键上报"
            }
            1 -> {
                ivBg.setImageResource(R.drawable.ic_guide2)
                iv1.setImageResource(R.drawable.ic_white_not)
                iv2.setImageResource(R.drawable.ic_white_focus_not)
                iv3.setImageResource(R.drawable.ic_white_not)
                tvSlog.text = "考勤打卡，一步到位"
            }
            2 -> {
                ivBg.setImageResource(R.drawable.ic_guide3)
                iv1.setImageResource(R.drawable.ic_white_not)
                iv2.setImageResource(R.drawable.ic_white_not)
                iv3.setImageResource(R.drawable.ic_white_focus_not)
                tvSlog.text = "点名应答，一呼百应"
                tvOpen.visibility = View.VISIBLE
                tvOpen.setOnClickListener {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    // Finishing the guide activity means Back on the login screen does not return
                    // to the guide.
                    activity.finish()
                }
            }


        }
    }

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any


    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // Removes by position instead of the passed object, which is the same view as
        // pages[position].
        container.removeView(pages[position])
    }

}
