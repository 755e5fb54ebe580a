package com.evrilin.smartcityadmin.ui.cases.check

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.mihope.timekit.support.listener.RVItemClickListener
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.evrilin.smartcityadmin.ui.cases.CasesTest
import com.evrilin.smartcityadmin.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class CheckUserTest : CasesTest() {

    @Test
    fun pickerListsTheTeamAndHandsBackTheTappedUser() {
        login("13800000002")
        val main = open(MainActivity::class.java)
        var picked: User? = null
        val picker = CheckUserFragment.newInstance(arrayListOf())
        picker.setOnItemClickListener(object : RVItemClickListener {
            override fun onClick(view: View, position: Int) {
                picked = view.tag as User
            }

            override fun onLongClick(view: View, position: Int) {}
        })
        picker.show(main.supportFragmentManager, "")
        main.supportFragmentManager.executePendingTransactions()
        val rv = picker.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val team = server.list("users").filter { it["orgId"].asString == "3" && it["userId"].asString != "13800000002" }
        waitUntil("the team") { rv.adapter!!.itemCount == team.size }
        assertEquals(team.map { it["userName"].asString }, team.indices.map { text(row(rv, it), R.id.tvName) })
        tap(rv, 1)
        assertEquals(team[1]["userId"].asString, picked!!.userId)
        waitUntil("the picker to close") { !picker.isAdded }
    }
}
