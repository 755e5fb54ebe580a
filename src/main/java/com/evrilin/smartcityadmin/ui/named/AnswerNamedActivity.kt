/*
 * Lets the user answer a pushed roll call by recording a voice reply and uploading it. onCreate
 * reads "pushId" from the JSON in the "extraMap" extra and sets up a WAV recorder that writes
 * microphone audio to one file. It then asks the server whether answering is still possible. If it
 * is, the screen shows the answer panel and a per-second countdown; a refusal shows the failure
 * panel, and a request error shows the network-error panel, whose retry button queries again. The
 * action view starts and stops recording. Stopping, by a tap or by the 60-second timer, uploads
 * the file and closes the screen on success.
 */
package com.evrilin.smartcityadmin.ui.named

import android.annotation.SuppressLint
import android.app.Activity
import android.media.AudioFormat
import android.media.MediaRecorder.AudioSource
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View

import cn.mihope.timekit.support.SchedulersCompat

import com.blankj.utilcode.util.ToastUtils
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.util.CommonUtil
import com.evrilin.smartcityadmin.util.UploadUtils

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_answer_named.*

import omrecorder.AudioRecordConfig
import omrecorder.OmRecorder
import omrecorder.PullTransport
import omrecorder.PullableSource
import omrecorder.Recorder

import timber.log.Timber

class AnswerNamedActivity : Activity() {
    /**
     * Milliseconds left until the answer deadline, set by the latest successful query; timerAnswer
     * counts down from it.
     */
    private var interval = 0L

    /**
     * Taken from "pushId" in the extra JSON and sent with both the check and the upload; it is
     * empty if the key is absent.
     */
    private var callId = ""
    /**
     * Set only when the extra is present, so onDestroy checks whether it was initialized before
     * disposing it.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    var countdown: Disposable? = null
    private lateinit var file: File
    private lateinit var recorder: Recorder
    /**
     * True from startRecorder until stopRecorder; it decides what a tap on the action view does.
     */
    var recording = false
    private var status = ""
    /**
     * The early return lets both a tap and the auto-stop timer call this, while only the first
     * call stops the recorder and uploads.
     */
    private fun stopRecorder() {
        if (!recording) return
        recorder.stopRecording()
        hasStop = true
        recording = false
        llAnswerView.visibility = View.GONE
        // The whole WAV file is sent as multipart parts, with callId and the current user's id,
        // which is null if there is no user.
        val paths = UploadUtils.fileToMultipartBodyParts(file)
        val disposable = getAppApi().responseMsg(paths, callId, UserManager.user?.userId)
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({ data ->
                if (data.success()) {
                    finish()
                    ToastUtils.showShort("应答成功")
                } else {
                    flAnswer.isEnabled = true
                    ToastUtils.showShort(data.message)
                }
            }) {
                flAnswer.isEnabled = true
                llNetError.visibility = View.VISIBLE

                Timber.d(it)
            }
        compositeDisposable.add(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_named)
        val extraMap = intent.getStringExtra("extraMap")
        Timber.d("推送消息==$extraMap")
        if (TextUtils.isEmpty(extraMap)) {
            finish()
        } else {
            // The cast to String? plus the elvis turns a missing key into an empty id instead of
            // throwing.
            callId = CommonUtil.jsonToMap(extraMap)["pushId"] as String? ?: ""
            compositeDisposable = CompositeDisposable()
            file = file()
            val source = mic()
            // The empty listener means each audio chunk goes to the file with no other handling.
            val transport = PullTransport.Default(source) {

            }
            recorder = OmRecorder.wav(transport, file)
            tvAction.setOnClickListener {
                if (recording) {
                    stopRecorder()
                } else {
                    tvAction.text = "应答完毕"
                    startRecorder()
                }
            }
            btnTry.setOnClickListener {
                queryCanAnswer()
            }
            queryCanAnswer()
        }
    }

    /**
     * stopRecorder sets this and startRecorder clears it; the auto-stop timer checks it so it does
     * nothing after a manual stop.
     */
    private var hasStop = false
    private var autoStop: Disposable? = null

    private fun startRecorder() {
        recording = true
        hasStop = false
        recorder.startRecording()
        // stop the recording automatically after 60 seconds; an earlier recording's timer is dropped
        autoStop?.dispose()
        val disposable = Observable.timer(60, TimeUnit.SECONDS)
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                if (!hasStop)
                    stopRecorder()
            }) {
                Timber.d(it)
            }
        autoStop = disposable
        compositeDisposable.add(disposable)
    }

    @SuppressLint("SetTextI18n")
    private fun queryCanAnswer() {
        val map = hashMapOf<String, String>()
        map["pushId"] = callId
        val disposable = getAppApi().canAnswer(RequestInfo(map))
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                if (it.success()) {
                    val userCall = it.content
                    status = it.content.status
                    // Only status "0" allows answering; any other status shows the failure panel.
                    if (status == "0") {
                        llAnswerView.visibility = View.VISIBLE
                        llAnswerFail.visibility = View.GONE
                        llNetError.visibility = View.GONE
                        // answering is possible until 15 minutes after the named time
                        val deadline = userCall.namedTime() + 1000 * 60L * 15
                        // For example, if the named time was 5 minutes ago, the deadline is 10
                        // minutes ahead and interval is 600000.
                        interval = deadline - System.currentTimeMillis()
                        if (interval > 0) {
                            tvTimer.text = "应答${CommonUtil.formatDuring(interval)}"
                            timerAnswer()
                        } else {
                            llAnswerView.visibility = View.GONE
                            llAnswerFail.visibility = View.VISIBLE
                            llNetError.visibility = View.GONE
                        }
                    } else {
                        llAnswerView.visibility = View.GONE
                        llAnswerFail.visibility = View.VISIBLE
                        llNetError.visibility = View.GONE
                    }
                } else {
                    llAnswerFail.visibility = View.VISIBLE

                    llAnswerView.visibility = View.GONE
                    llNetError.visibility = View.GONE
                }
            }) {
                llAnswerFail.visibility = View.GONE
                llAnswerView.visibility = View.GONE
                llNetError.visibility = View.VISIBLE

                Timber.d(it)
            }
        compositeDisposable.add(disposable)
    }

    @SuppressLint("SetTextI18n")
    private fun timerAnswer() {
        // A countdown from an earlier query stops, so only one writes the label.
        countdown?.dispose()
        val disposable = Observable.interval(0, 1L, TimeUnit.SECONDS)
            .take(interval / 1000)
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                tvTimer.text = "应答${CommonUtil.formatDuring(interval - it * 1000)}"
            }) {
                Timber.d(it)
            }
        countdown = disposable
        compositeDisposable.add(disposable)
    }

    /**
     * The name is fixed, so each recording overwrites the previous one.
     */
    private fun file() =
        File(Environment.getExternalStorageDirectory(), "name_answer.wav")

    /**
     * Records 16-bit mono PCM at 44100 Hz from the microphone.
     */
    private fun mic() =
        PullableSource.Default(AudioRecordConfig.Default(AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, 44100))

    override fun onDestroy() {
        // Not initialized when onCreate finished early because the extra was empty.
        if (::compositeDisposable.isInitialized && !compositeDisposable.isDisposed)
            compositeDisposable.dispose()
        countdown?.dispose()
        // A recording still running is stopped, so the microphone and file are let go.
        if (recording) recorder.stopRecording()
        super.onDestroy()
    }
}
