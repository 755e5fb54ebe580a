/*
 * Shows the first-run guide as a three-page ViewPager.
 */
package com.evrilin.smartcityadmin.ui.start

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.mihope.timekit.activity.TfBaseActivity

import com.evrilin.smartcityadmin.R

class UserGuideActivity : TfBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_guide)
        val list = ArrayList<View>()
        // 0..2 is inclusive, giving three pages. The adapter's when covers exactly positions 0 to
        // 2.
        for (i in 0..2) {
            val view = View.inflate(activity, R.layout.layout_guide_content, null)
            list += view
        }
        findViewById<ViewPager>(R.id.viewPager).adapter = UserGuidePageAdapter(this, list)
    }


}
