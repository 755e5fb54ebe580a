/*
 * Tests the closed-case history for the leader account. It covers search narrowing the list and
 * opening a case, attachment preview or download-then-play from the detail screen, and a failed
 * reload. Each test enters through history(), which waits for the three closed cases before
 * returning.
 */
package com.evrilin.smartcityadmin.ui.cases.history

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.cases.CasesTest
import com.evrilin.smartcityadmin.ui.cases.handler.CaseDetailActivity
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class HistoryCaseTest : CasesTest() {

    /** Leader 13800000002's closed cases, opened as the home menu opens them. */
    private fun history(): HistoryCaseActivity {
        login("13800000002")
        val history = open(HistoryCaseActivity::class.java)
        waitUntil("the closed cases") { count(history) == 3 }
        // The first row's platform label names the case's source.
        assertEquals("巡查上报", text(row(list(history), 0), R.id.tvCasePlat))
        return history
    }

    private fun first(history: HistoryCaseActivity): CaseDetailActivity {
        tap(list(history), 0)
        return follow(history, CaseDetailActivity::class.java)
    }

    @Test
    fun historySearchesClosedCasesAndOpensOne() {
        val history = history()
        history.findViewById<EditText>(R.id.etSearch).run {
            setText("垃圾")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // The search term matches only one of the three closed cases, 100006.
        waitUntil("the search") { count(history) == 1 }
        assertEquals("100006", text(first(history), R.id.tvCaseCode))
    }

    @Test
    fun attachmentsPreviewOrDownloadThenPlay() {
        val f1 = server.find("files", "fId", "f1")!!.deepCopy()
        val f3 = server.find("files", "fId", "f3")!!.deepCopy()
        val lost = f3.deepCopy().apply { addProperty("filePath", "/files/gone/lost.wav") }
        // Case 100006 gets an image, a recording, and a second recording whose path the server
        // cannot serve.
        server.find("cases", "caseId", "100006")!!.add("caseFile", JsonArray().apply { add(f1); add(f3); add(lost) })
        val detail = first(history())
        val play = { pos: Int -> row(list(detail), pos).findViewById<View>(R.id.ivCover).performClick() }

        play(0)
        shadowOf(detail).nextStartedActivity.run {
            // An image opens straight in a viewer on the server file's URL, with no download.
            assertEquals(listOf(Intent.ACTION_VIEW, "image/*", true), listOf(action, type, dataString!!.endsWith("/files/f1/case1.png")))
        }
        // A recording asks first; confirming the dialog downloads it and then opens the local
        // copy.
        play(1)
        (dialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        waitUntil("the recording to download") { shadowOf(detail).peekNextStartedActivity() != null }
        shadowOf(detail).nextStartedActivity.run {
            assertEquals("audio/*", type)
            // The played file is the downloaded copy, whose text must equal the server's f3
            // content.
            assertEquals(server.file("f3")!!.readText(), File(data!!.path!!).readText())
        }
        play(2)
        (dialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // The missing file produces a failure toast instead of a player.
        waitUntil("the failed download") { toast() == "文件下载失败" }
    }

    @Test
    fun aFailedReloadEnds() = refreshFails(history().findViewById(R.id.refreshLayout))
}
