/*
 * Covers the case inbox and its two tabs, the case detail screen and the handling form. The tests
 * page through and accept cases to receive, have a leader forward a case to staff, and have staff
 * handle a case with attachments. They also check the delay path with its date and opinion rules,
 * a failed upload, recreation, and recycled list rows. Each flow goes inbox tab → tapped row →
 * CaseDetailActivity → a menu action, then reads the fake server's case record and waits for the
 * inbox to reload. process() is the shared entry point for the handling tests and always lands on
 * case 100003.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.cases.CasesTest
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.ui.cases.sub.CaseHandlerSubAdapter
import com.evrilin.smartcityadmin.ui.cases.sub.CaseHandlerSubFragment
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class CaseHandlerTest : CasesTest() {

    /** The inbox as the home menu opens it, and its tabs "not received" and "not handled". */
    private fun inbox(phone: String): Pair<CaseHandlerActivity, List<CaseHandlerSubFragment>> {
        login(phone)
        val inbox = open(CaseHandlerActivity::class.java)
        // Laying out the whole window gives the tabs' lists a size; without it, their rows would
        // not be bound.
        layout(inbox.window.decorView)
        // Sorting by pageType puts the receive tab first and the handle tab second, whatever order
        // the fragment manager holds them in.
        return inbox to inbox.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .filterIsInstance<CaseHandlerSubFragment>().sortedBy { it.arguments!!.getInt("pageType") }
    }

    private fun count(f: CaseHandlerSubFragment) = list(f.view!!).adapter!!.itemCount

    private fun case(id: String) = server.find("cases", "caseId", id)!!

    /**
     * The detail's options menu is rebuilt on a throwaway PopupMenu by calling its create and
     * prepare callbacks, so the forward item's visibility is read exactly as the activity sets it.
     */
    private fun forwardShown(detail: CaseDetailActivity) = PopupMenu(detail, detail.window.decorView).menu
        .also { detail.onCreateOptionsMenu(it); detail.onPrepareOptionsMenu(it) }.findItem(R.id.action_forward).isVisible

    /** Staff 13800000001 opens case 100003 (first to handle) from the inbox and chooses to process it. */
    private fun process(): Triple<CaseHandlerSubFragment, CaseDetailActivity, CaseHandlerDetailActivity> {
        val (inbox, tabs) = inbox("13800000001")
        // The staff account starts with three cases to handle, and 100003 is the first row.
        waitUntil("the cases to handle") { count(tabs[1]) == 3 }
        tap(list(tabs[1].view!!), 0)
        val detail = follow(inbox, CaseDetailActivity::class.java)
        assertEquals("100003", text(detail, R.id.tvCaseCode))
        assertFalse(forwardShown(detail))
        shadowOf(detail).clickMenuItem(R.id.action_process)
        return Triple(tabs[1], detail, follow(detail, CaseHandlerDetailActivity::class.java))
    }

    /**
     * The form is the last row of the handler's list, after the attachment rows.
     */
    private fun form(handler: CaseHandlerDetailActivity) = row(list(handler), count(handler) - 1)

    private fun submit(handler: CaseHandlerDetailActivity) = shadowOf(handler).clickMenuItem(R.id.action_handler)

    @Test
    fun inboxPagesTheCasesToReceiveAndReloadsWhenOneIsAccepted() {
        // Giving case 100002 the f3 file means its copies carry that attachment too, and the first
        // row's thumbnail is checked against it.
        case("100002").getAsJsonArray("caseFile").add(server.find("files", "fId", "f3")!!.deepCopy())
        // 21 copies plus the original give 22 cases to receive: a first page of 20 and a second
        // page of 2, after which no more data remains.
        copies("100002", 21)
        val (inbox, tabs) = inbox("13800000001")
        waitUntil("the first pages") { count(tabs[0]) == 20 && count(tabs[1]) == 3 }
        val more = tabs[0].view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // 500 ms pass before autoLoadMore, and its Boolean result is asserted, so a load that did
        // not start fails here rather than in the wait.
        idle(500)
        assertTrue(more.autoLoadMore())
        waitUntil("the second page") { count(tabs[0]) == 22 }
        assertTrue(more.isNoMoreData)
        val first = row(list(tabs[0].view!!), 0)
        assertEquals("接收", text(first, R.id.tvAction))
        val glide = first.findViewById<ImageView>(R.id.ivCaseExt).tag
        // The thumbnail view's tag is read reflectively for its private model field, which must be
        // the default voice drawable for this attachment.
        assertEquals(R.drawable.ic_default_voice_bg, glide.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(glide))

        tap(list(tabs[0].view!!), 0)
        val detail = follow(inbox, CaseDetailActivity::class.java)
        assertEquals("店外占道经营", text(detail, R.id.etCaseDetail))
        shadowOf(detail).clickMenuItem(R.id.action_accept)
        waitUntil("the case to be received") { detail.isFinishing }
        assertEquals("已成功接收", toast())
        assertEquals("2", case("100002")["caseStatus"].asString)
        // Accepting moves one case between tabs: 21 are left to receive (shown as a page of 20)
        // and 4 to handle.
        waitUntil("both tabs to reload") { count(tabs[0]) == 20 && count(tabs[1]) == 4 }
    }

    @Test
    fun leaderForwardsACaseToOneOfTheStaff() {
        // Status 2 puts case 100001 in the leader's handle tab.
        case("100001").addProperty("caseStatus", "2")
        val (inbox, tabs) = inbox("13800000002")
        waitUntil("the case to handle") { count(tabs[1]) == 1 }
        tap(list(tabs[1].view!!), 0)
        val detail = follow(inbox, CaseDetailActivity::class.java)
        assertTrue(forwardShown(detail))
        lateinit var staff: AlertDialog
        // The staff list arrives asynchronously, so each try reopens the forward dialog and
        // dismisses it again while it is still empty.
        waitUntil("the staff to forward to") {
            shadowOf(detail).clickMenuItem(R.id.action_forward)
            staff = dialog() as AlertDialog
            staff.listView.adapter.count > 0 || run { staff.dismiss(); false }
        }
        staff.listView.performItemClick(null, (0 until staff.listView.adapter.count).single { staff.listView.adapter.getItem(it) == "张一" }, 0)
        waitUntil("the forward") { detail.isFinishing }
        assertEquals("操作成功", toast())
        // Forwarding makes the chosen staff member the current processor and sets status 3, so the
        // case leaves the leader's tab.
        assertEquals(listOf("13800000001", "3"), listOf("caseCurProcesser", "caseStatus").map { case("100001")[it].asString })
        waitUntil("the tab to reload") { count(tabs[1]) == 0 }
    }

    @Test
    fun staffHandlesACaseWithItsAttachmentsButNotTheDeletedOne() {
        val (tab, detail, handler) = process()
        submit(handler)
        // Submitting without any attachment is refused with this toast.
        assertEquals("请继续上传附件", toast())
        for ((button, file) in listOf(R.id.tv_camera to media("photo.jpg", 1), R.id.tv_video to media("clip.mp4", 2),
                R.id.tv_voice to media("voice.wav", 3))) {
            handler.findViewById<View>(button).performClick()
            pick(handler, file)
        }
        // Row 2 holds the video here; deleting it leaves four rows, and only the photo and the
        // recording are uploaded.
        row(list(handler), 2).findViewById<View>(R.id.tvDelete).performClick()
        assertEquals(4, count(handler))
        form(handler).findViewById<EditText>(R.id.etDescription).setText("已清理完毕")
        submit(handler)
        waitUntil("the case to be handled") { handler.isFinishing }

        val case = case("100003")
        assertEquals("1" to "已清理完毕", case["caseStatus"].asString to case["caseOpinion"].asString)
        // Pictures are saved with fType "2" and recordings with "1", in the order they were added.
        assertEquals(listOf("photo.jpg" to "2", "voice.wav" to "1"), case.getAsJsonArray("caseFile").map { it.asJsonObject }
            .map { it["orginPath"].asString to it["fType"].asString })
        // Handling a case also closes the detail screen it was started from.
        assertTrue(detail.isFinishing)
        waitUntil("the inbox to reload") { count(tab) == 2 }
    }

    @Test
    fun delayNeedsADateAndAnOpinion() {
        val handler = process().third
        form(handler).findViewById<View>(R.id.rbDelay).performClick()
        submit(handler)
        assertEquals("请选择延期时间", toast())
        form(handler).findViewById<View>(R.id.llLaterDate).performClick()
        // The delay date is three days from today, picked through the date dialog.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 3) }
        (dialog() as DatePickerDialog).run {
            updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            getButton(BUTTON_POSITIVE).performClick()
        }
        idle()
        val date = SimpleDateFormat("yyyy-MM-dd").format(day.time)
        assertEquals(date, text(form(handler), R.id.tvDelayDate))
        submit(handler)
        // Once the date is set, the next check is the empty description.
        assertEquals("处理描述为空", toast())
        form(handler).findViewById<EditText>(R.id.etDescription).setText("等待施工方配合")
        submit(handler)
        waitUntil("the delay") { handler.isFinishing }
        assertEquals("7", case("100003")["caseStatus"].asString)
        // The stored due time is the picked day's local midnight plus 86,399,000 ms, which is
        // 23:59:59 of that day.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").parse(date)!!.time + 86_399_000L, case("100003")["casePastdueTime"].asLong)
    }

    @Test
    fun aFailedUploadLeavesTheCaseOpen() {
        val handler = process().third
        handler.findViewById<View>(R.id.tv_camera).performClick()
        val photo = media("photo.jpg", 1)
        pick(handler, photo)
        // Deleting the picked file after choosing it makes its upload fail at submit time.
        File(photo.path).delete()
        form(handler).findViewById<EditText>(R.id.etDescription).setText("已清理完毕")
        val files = server.list("files").size
        submit(handler)
        // The loading dialog is taken right after submit, and its closing marks the end of the
        // failed attempt.
        val loading = dialog()
        waitUntil("the upload to fail") { !loading.isShowing }
        assertFalse(handler.isFinishing)
        // The case keeps status 2 and the server gains no file records.
        assertEquals("2" to files, case("100003")["caseStatus"].asString to server.list("files").size)
    }

    @Test
    fun theInboxKeepsOnePageWhenRecreatedAndAFailedReloadEnds() {
        login("13800000001")
        // recreate() rebuilds the activity. It is built directly rather than through open, so the
        // finally block must destroy it.
        val inbox = Robolectric.buildActivity(CaseHandlerActivity::class.java).setup().recreate()
        try {
            // After recreation, exactly one CaseHandlerFragment may exist, not a restored one plus
            // a new one.
            assertEquals(1, inbox.get().supportFragmentManager.fragments.count { it is CaseHandlerFragment })
            // pageType 2 is the handle tab.
            val tab = inbox.get().supportFragmentManager.fragments[0].childFragmentManager.fragments
                .filterIsInstance<CaseHandlerSubFragment>().first { it.arguments!!.getInt("pageType") == 2 }
            waitUntil("the cases to handle") { count(tab) == 3 }
            refreshFails(tab.view!!.findViewById(R.id.refreshLayout))
        } finally {
            inbox.pause().stop().destroy()
        }
    }

    @Test
    fun aRecycledInboxRowShowsTheDueAndExpireTimesOfItsNewCase() {
        val plain = Gson().fromJson(case("100003"), CgCase::class.java).apply { dueTime = null; caseExpireTime = null }
        val timed = Gson().fromJson(case("100003"), CgCase::class.java).apply { dueTime = "2026-12-31" }
        val adapter = CaseHandlerSubAdapter(listOf(plain, timed), 2)
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        // The holder first shows a case with no due or expire time, then is rebound to one with a
        // due time; the due-time line and the assign-update line must both end up visible.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE to "到期时间: 2026-12-31", holder.tvDate2.visibility to holder.tvDate2.text.toString())
        assertEquals(View.VISIBLE, holder.tvCaseAssignUpdate.visibility)
    }
}
