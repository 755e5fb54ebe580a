/*
 * Exercises the case-examine list and its report form against the fake server. It covers opening
 * the list with a case-source extra, paging and search, and filing a report with location, type,
 * organisation, linked record and attachments, plus the offline and failed paths. The helpers here
 * only drive widgets; waiting, server data and activity cleanup come from CasesTest and AppTest.
 * The source passed to examine flows through to the add intent and ends up in the saved caseSource
 * field.
 */
package com.evrilin.smartcityadmin.ui.cases.examine

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.ui.cases.CasesTest
import com.evrilin.smartcityadmin.ui.cases.handler.CaseDetailActivity
import com.evrilin.smartcityadmin.ui.home.information.InformationSearchActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ExamineTest : CasesTest() {

    /** The list as the home menu opens it (ExamineActivity.start's intent) for a case source code. */
    private fun examine(phone: String, source: Int): ExamineActivity {
        login(phone)
        return open(ExamineActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ExamineActivity::class.java).putExtra("case_source_type", source))
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH fires the field's editor-action listener, the same way
     * the keyboard's search key would.
     */
    private fun search(a: Activity, key: String) = a.findViewById<EditText>(R.id.etSearch).run {
        setText(key)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun choose(view: Int, a: Activity, item: Int) {
        a.findViewById<View>(view).performClick()
        // item is a position in the latest alert dialog's list, so each choose call depends on the
        // order in which the server returns types and organisations.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    }

    @Test
    fun patrolReportsSearchPageAndOpen() {
        // 22 copies plus the original give 23 matching cases, more than the first page of 20, so a
        // load-more is needed to see them all.
        copies("100004", 22)
        val list = examine("13800000001", 0)
        waitUntil("the first page") { count(list) == 20 }
        search(list, "建材")
        waitUntil("the search") { count(list) == 20 && text(row(list(list), 0), R.id.tvCaseTitle) == "工地外乱堆建材" }
        list.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitUntil("the rest of the search") { count(list) == 23 }
        // Row 22 is the last of 23. Copies are numbered with 9%05d and each is a minute older, so
        // with newest first this row is copy 22, code 900022.
        tap(list(list), 22)
        assertEquals("900022", text(follow(list, CaseDetailActivity::class.java), R.id.tvCaseCode))
        shadowOf(list).clickMenuItem(R.id.action_add)
        // The add menu passes the list's own source type (0 here) on to the report screen.
        assertEquals(0, shadowOf(list).nextStartedActivity.getIntExtra("case_source_type", -1))
    }

    @Test
    fun supervisionFeedbackNeedsADescriptionAndAnAttachmentAndIsFiledWithAll() {
        LocationClient.setDeviceLocation(31.8622, 117.3011, "合肥市", "瑶海区", "长江路", "好味面馆附近")
        val list = examine("13800000003", 1)
        waitUntil("the list") { count(list) == 3 }
        shadowOf(list).clickMenuItem(R.id.action_add)
        val report = follow(list, ReportExamineActivity::class.java)
        // The form is ready only once the default case type, the three organisations and a
        // location fix have all arrived; submitting earlier would check half-loaded state.
        waitUntil("location, types and organisations") {
            text(report, R.id.tvCaseType) == "市容环境" && report.orgEntityList.size == 3 && report.latitude != 0.0
        }
        // The address is city, district and street joined together, then a space and the location
        // description.
        assertEquals("合肥市瑶海区长江路 好味面馆附近", text(report, R.id.etLocation))
        val submit = { shadowOf(report).clickMenuItem(R.id.action_submit) }
        // Validation runs in order: an empty description is rejected before a missing attachment
        // is.
        submit()
        assertEquals("请输入案件描述", toast())
        report.findViewById<EditText>(R.id.etCaseDetail).setText("路边违停影响通行")
        submit()
        assertEquals("请添加附件", toast())
        choose(R.id.tvCaseType, report, 1)
        choose(R.id.tvCaseMimeType, report, 1)
        choose(R.id.llOrg, report, 2)
        assertEquals("东城二中队", text(report, R.id.tvOrgName))

        report.findViewById<View>(R.id.tvCaseInfoId).performClick()
        val req = shadowOf(report).nextStartedActivityForResult
        val search = open(InformationSearchActivity::class.java, req.intent)
        waitUntil("the records nearby") { count(search) == 3 }
        search(search, "面馆")
        waitUntil("the search") { count(search) == 1 }
        row(list(search), 0).performClick()
        // The result intent is written to a Parcel and read back, as a real cross-activity result
        // would be, so only parcelable extras reach the report.
        val sent = Parcel.obtain().apply { shadowOf(search).resultIntent.writeToParcel(this, 0); setDataPosition(0) }
        shadowOf(report).receiveResult(req.intent, shadowOf(search).resultCode, Intent.CREATOR.createFromParcel(sent))
        assertEquals("好味面馆", text(report, R.id.tvCaseInfoId))

        report.findViewById<View>(R.id.tv_camera).performClick()
        pick(report, media("photo.jpg", 1))
        report.findViewById<View>(R.id.tv_voice).performClick()
        pick(report, media("voice.wav", 3))
        // Deleting row 0 drops the photo, so only the voice recording is filed.
        row(list(report), 0).findViewById<View>(R.id.tvDelete).performClick()
        assertEquals(1, count(report))
        submit()
        waitUntil("the case to be filed") { report.isFinishing }
        assertEquals("提交成功", toast())

        val case = server.find("cases", "caseDescribe", "路边违停影响通行")!!
        // The saved fields follow the form: source 1 from the extra, the chosen type, group,
        // organisation and record, and the fix stored with latitude as X and longitude as Y.
        assertEquals(listOf("1", "4", "2", "202", "200001", "合肥市瑶海区长江路 好味面馆附近", "31.8622", "117.3011"),
            listOf("caseSource", "orgId", "caseType", "caseGroup", "infoId", "caseAddr", "caseCoordinateX", "caseCoordinateY")
                .map { case[it].asString })
        // A voice recording (picker mime 3) is stored with fType "1".
        assertEquals("voice.wav" to "1", case.getAsJsonArray("caseFile")[0].asJsonObject.let { it["orginPath"].asString to it["fType"].asString })
        waitUntil("the list to show it") { count(list) == 4 }
        val top = row(list(list), 0)
        assertEquals("路边违停影响通行" to "共1个附件", text(top, R.id.tvCaseTitle) to text(top, R.id.tvCaseExtCount))
    }

    @Test
    fun aFailedReloadEndsAndAReportWithoutAFixOrCaseTypesIsNotFiled() {
        val list = examine("13800000001", 0)
        waitUntil("the list") { count(list) > 0 }
        // refreshFails comes from AppTest and is pointed at this list's refresh layout.
        refreshFails(list.findViewById(R.id.refreshLayout))

        LocationClient.failDeviceLocation(BDLocation.TypeNetWorkException)
        shadowOf(list).clickMenuItem(R.id.action_add)
        // Inside offline, the failed fix leaves the address empty and latitude at 0.0, and submit
        // stops at the case-type message instead of filing.
        offline {
            val report = follow(list, ReportExamineActivity::class.java)
            waitUntil("the failed fix") { toast() == "定位失败，请稍后重试" }
            assertEquals("" to 0.0, text(report, R.id.etLocation) to report.latitude)
            report.findViewById<EditText>(R.id.etCaseDetail).setText("井盖缺失")
            shadowOf(report).clickMenuItem(R.id.action_submit)
            assertEquals("请选择案件类型", toast())
        }
    }

    @Test
    fun aRecycledAttachmentRowShowsNoNameOrSizeOfTheImageBefore() {
        val files = listOf(media("photo.jpg", 1), media("voice.wav", 3)).map { m ->
            UserFile().apply { filePath = m.path; localMedia = m; fType = m.mimeType.toString() }
        }
        val adapter = MediaFileAdapter(files, Robolectric.buildActivity(Activity::class.java).setup().get())
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("photo.jpg", holder.tvFileName.text.toString())
        adapter.onBindViewHolder(holder, 1)
        // The same holder, rebound from the image to the audio file, must show an empty name and
        // size rather than what the image left behind.
        assertEquals("" to "", holder.tvFileName.text.toString() to holder.tvFileSize.text.toString())
    }
}
