package com.evrilin.smartcityadmin.ui.cases.handler

import android.os.Bundle

import cn.mihope.timekit.activity.TfBaseActivity

import com.evrilin.smartcityadmin.R

/**
 * 案件处理
 */
class CaseHandlerActivity : TfBaseActivity() {

    /**
     * This screen only hosts CaseHandlerFragment, which is added into content_holder on the first
     * onCreate; a re-created screen keeps the restored one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_handler)
        if (savedInstanceState == null) supportFragmentManager
                .beginTransaction()
                .add(R.id.content_holder, CaseHandlerFragment())
                .commit()
    }

}
