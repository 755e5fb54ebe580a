/*
 * Screen that only applies the circle call-name layout after the base class's onCreate runs.
 */
package com.evrilin.smartcityadmin.ui.named

import android.os.Bundle

import cn.mihope.timekit.activity.TfBaseActivity

import com.evrilin.smartcityadmin.R

class CircleCallNameActivity : TfBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_call_name)
    }
}
