/*
 * Shows one case, its attached files and a handling form in a single list, and submits one of four
 * handling actions for that case. onCreate fills dataList in a fixed order: the case as item type
 * 1, its files, then a copy as item type 2 that holds the form's state. Media captured through
 * PictureSelector comes back in onActivityResult and is appended to caseFileList. EventBus
 * handlers for date picking, file deletion and handling-type changes change handleType, newCgCase
 * and caseFileList, and then rebuild the list. The menu action runs beforeHandler, which validates
 * the form and sends the request; an OK reply posts RefreshCaseEvent and closes the screen.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.util.ConvertUtils

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.event.CaseHandleTypeEvent
import com.evrilin.smartcityadmin.biz.pojo.event.DatePickerEvent
import com.evrilin.smartcityadmin.biz.pojo.event.DeleteFileEvent
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.util.UploadUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_case_handler_case.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class CaseHandlerDetailActivity : TfBaseActivity(), IEventBus {

    companion object {

        /**
         * Both request codes are handled the same way in onActivityResult; the gallery, video and
         * voice captures all reuse REQUEST_CODE_CHOOSE.
         */
        private const val REQUEST_CODE_CHOOSE = 110
        private const val REQUEST_CODE_CAMERA = 111

        /**
         * The case travels as a Parcelable extra under "cgCase", which is the key onCreate reads
         * it back from.
         */
        fun start(context: Context, cgCase: CgCase) {
            val intent = Intent(context, CaseHandlerDetailActivity::class.java)
            intent.putExtra("cgCase", cgCase)
            context.startActivity(intent)
        }
    }

    /**
     * Backs the list adapter. dataList is its items, ordered as the case, then its files, then the
     * form item.
     */
    private lateinit var multiTypeAdapter: MultiTypeAdapter
    private lateinit var cgCase: CgCase
    /**
     * Form state edited on screen and sent to the server, kept apart from the displayed cgCase.
     */
    private lateinit var newCgCase: CgCase
    private val dataList = arrayListOf<Any>()
    /**
     * Files shown under the case and uploaded on handling; generateNewDataList copies it back into
     * cgCase.caseFile.
     */
    private var caseFileList = arrayListOf<UserFile>()
    /**
     * Radio id of the chosen action; it picks the branch in beforeHandler and starts on rbHandler
     * to match newCgCase.selectId.
     */
    private var handleType = R.id.rbHandler

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_handler_case)
        supportActionBar!!.title = "案件处理"

        cgCase = intent.getParcelableExtra("cgCase")
        multiTypeAdapter = MultiTypeAdapter()
        recyclerView.adapter = multiTypeAdapter
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity).colorResId(R.color.divider_line).build()
        )
        // The item type set here is what the class linker below uses to choose the binder, so it
        // must be set before the adapter binds.
        cgCase.setItemType(1)
        dataList.add(cgCase)
        // The files are copied into a separate list, so deletions and additions only reach cgCase
        // when generateNewDataList writes them back.
        caseFileList.addAll(cgCase.caseFile)
        dataList.addAll(caseFileList)
        newCgCase = cgCase.generateNewCgCase()
        // The form starts on the handler option, matching the default of handleType.
        newCgCase.selectId = R.id.rbHandler
        newCgCase.setItemType(2)
        dataList.add(newCgCase)

        multiTypeAdapter.items = dataList
        // Item type 1 is the case detail, any other type is the handler form
        multiTypeAdapter.register(CgCase::class.java).to(
            CgCaseDetailViewBinder(), CgCaseHandlerViewBinder()
        ).withClassLinker { _, t ->
            return@withClassLinker if (t.getItemType() == 1) {
                CgCaseDetailViewBinder::class.java
            } else {
                CgCaseHandlerViewBinder::class.java
            }
        }
        // Each UserFile in dataList is drawn by the media binder between the case and the form.
        multiTypeAdapter.register(UserFile::class.java, CgCaseMediaFileViewBinder(activity))
        multiTypeAdapter.notifyDataSetChanged()


        tv_camera.setOnClickListener {
            getPicFromCamera()
        }

        // The photo button is hidden, yet its gallery listener stays wired up.
        tv_photo.visibility = View.GONE

        tv_photo.setOnClickListener {
            startChoosePhoto()
        }


        tv_video.setOnClickListener {
            // Video capture asks for the camera and storage permissions together; the clip is
            // limited to 3 to 20 seconds.
            RxPermissions(this@CaseHandlerDetailActivity).request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe {
                if (it) {
                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofVideo())
                            .videoMinSecond(3)
                            .videoMaxSecond(20)
                            .forResult(REQUEST_CODE_CHOOSE)
                } else {
                    Toast.makeText(activity, R.string.permission_request_denied, Toast.LENGTH_LONG).show()
                }
            }
        }

        tv_voice.setOnClickListener {
            // Audio capture asks for the same two permissions and sets the same 3 to 20 second
            // bounds as video.
            RxPermissions(this@CaseHandlerDetailActivity).request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe {
                if (it) {
                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofAudio())
                            .videoMinSecond(3)
                            .videoMaxSecond(20)
                            .forResult(REQUEST_CODE_CHOOSE)
                } else {
                    Toast.makeText(activity, R.string.permission_request_denied, Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    /**
     * Rebuilds dataList in the fixed order case, files, form. Callers must notify the adapter
     * afterwards, because this method does not.
     */
    private fun generateNewDataList() {
        cgCase.caseFile = caseFileList
        dataList.clear()
        dataList.add(cgCase)
        dataList.addAll(caseFileList)
        dataList.add(newCgCase)
    }

    private fun showDatePicker() {
        val picker = DatePicker(this)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(this, 10f))
        // Dates can be picked from 2018-3-11 to 2111-1-11, with 2018-6-1 preselected.
        picker.setRangeEnd(2111, 1, 11)
        picker.setRangeStart(2018, 3, 11)
        picker.setSelectedItem(2018, 6, 1)
        picker.setResetWhileWheel(false)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                // The picked date goes into newCgCase.delayTime; beforeHandler requires it for
                // rbDelay and sends it as caseTime.
                newCgCase.delayTime = "$year-$month-$day"
                multiTypeAdapter.notifyDataSetChanged()
            }
        })
        picker.show()
    }

    private fun getPicFromCamera() {
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe {
            if (it) {
                // Camera photos are compressed, so onActivityResult takes compressPath for them.
                PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).compress(true)
                        .forResult(REQUEST_CODE_CAMERA)
            } else {
                Toast.makeText(activity, R.string.permission_request_denied, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun startChoosePhoto() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                // The gallery allows up to 9 images in a 4-column grid, and offers no camera tile
                // or GIFs.
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9)
                    .imageSpanCount(4)
                    .previewImage(true)
                    .isCamera(false)
                    .isGif(false)
                    .forResult(CaseHandlerDetailActivity.REQUEST_CODE_CHOOSE)
            } else {
                Toast.makeText(activity, R.string.permission_request_denied, Toast.LENGTH_LONG).show()
            }
        }
    }

    @Subscribe
    fun onEvent(event: DatePickerEvent) {
        // The event's fields are only logged; every DatePickerEvent opens the same picker.
        Timber.i("event = $event")

        showDatePicker()
    }


    @Subscribe
    fun onEvent(event: DeleteFileEvent) {
        // The file is removed by equality. If it is not in the list, nothing changes and the list
        // is rebuilt as it was.
        caseFileList.remove(event.userFile)
        generateNewDataList()
        multiTypeAdapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onEvent(event: CaseHandleTypeEvent) {
        handleType = event.handleType
        newCgCase.selectId = handleType
        // Any action other than rbHandler discards all files, both from the server and local, and
        // hides the bottom capture bar. Switching back shows the bar, but the files do not come
        // back.
        if (handleType != R.id.rbHandler) {
            caseFileList.clear()
            generateNewDataList()
            multiTypeAdapter.notifyDataSetChanged()
            llBottom.visibility = View.GONE
        } else {
            llBottom.visibility = View.VISIBLE
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_handler, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Only the handler action submits; other items fall through to the default handling.
        if (item.itemId == R.id.action_handler) {
            beforeHandler()
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("CheckResult")
    private fun beforeHandler() {
        // Stays null on the rbHandler branch, which submits through doHandle itself, so the let
        // block below is skipped. It also stays null for an unrecognised handleType, in which case
        // nothing is sent.
        var observable: Observable<HttpMessage<Boolean>>? = null
        if (handleType == R.id.rbDelay) {
            // The expression `?.isBlank() != false` is true for both null and blank values: null
            // gives null != false, which is true, and "  " gives true != false, which is also
            // true. Either case stops with a toast.
            if (newCgCase.delayTime?.isBlank() != false) {
                showToast("请选择延期时间")
                return
            }
            if (newCgCase.caseOpinion?.isBlank() != false) {
                showToast("处理描述为空")
                return
            }
            val params = HashMap<String, String>()
            params["caseId"] = newCgCase.caseId
            params["caseTime"] = newCgCase.delayTime!!
            params["caseOpinion"] = newCgCase.caseOpinion!!
            observable = getAppApi().pastdue(RequestInfo(params))
        } else if (handleType == R.id.rbBack) {
            if (newCgCase.caseOpinion?.isBlank() != false) {
                showToast("处理描述为空")
                return
            }
            val params = HashMap<String, String>()
            params["caseId"] = newCgCase.caseId
            params["caseOpinion"] = newCgCase.caseOpinion!!
            observable = getAppApi().back(RequestInfo(params))
        } else if (handleType == R.id.rbInvalid) {
            if (newCgCase.caseOpinion?.isBlank() != false) {
                showToast("处理描述为空")
                return
            }
            val params = HashMap<String, String>()
            params["caseId"] = newCgCase.caseId
            params["caseOpinion"] = newCgCase.caseOpinion!!
            observable = getAppApi().cancel(RequestInfo(params))
        } else if (handleType == R.id.rbHandler) {
            doHandle()
        }
        var loadingDialog: QMUITipDialog
        // Only the delay, back and cancel requests reach this point. A non-OK reply closes the
        // dialog and leaves the screen open; an error also shows a toast.
        observable?.let {
            loadingDialog =
                    QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord("正在提交数据...").create()
            loadingDialog.show()
            addSubscription(it.compose(SchedulersCompat.applyIoSchedulers()).subscribe({ message ->
                loadingDialog.dismiss()
                if (message.status == HttpStatus.OK) {
                    // Tells the case-handler list to reload before this screen closes.
                    EventBus.getDefault().post(RefreshCaseEvent(PageType.CASE_HANDLER))
                    finish()
                }
            }, { t ->
                loadingDialog.dismiss()
                showToast("提交失败")
                Timber.d(t)
            })
            )
        }

    }

    @SuppressLint("CheckResult")
    private fun doHandle() {

        // Files whose path is already an http URL are on the server; only local ones get uploaded
        val newUploadFiles = caseFileList.filterNot { it.filePath.startsWith("http") }
        val loadingDialog =
                QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在提交数据...").create()
        // Fails when there are no local files, or fewer local files than server files. For
        // example, 3 files with 1 http and 2 local gives 2 < 1, which is false, so the upload goes
        // ahead. With 2 http and 1 local, 1 < 2 is true, so the toast asks for more attachments.
        if (newUploadFiles.isEmpty() || newUploadFiles.size < caseFileList.size - newUploadFiles.size) {
            showToast("请继续上传附件")
            return
        }
        loadingDialog.show()
        // The multipart parts and fTypeList are both built from newUploadFiles in the same order,
        // so each type matches its part by position.
        val list = UploadUtils.filesToMultipartBodyParts(newUploadFiles)
        val fTypeList = newUploadFiles.map { it.fType }
        addSubscription(getAppApi().fileUpload4Handle(list, UserManager.user?.userId, fTypeList)
                .flatMap {
                    // A failed upload ends here, so the handling is not sent without its files. A
                    // null content keeps whatever caseFile newCgCase already holds.
                    if (it.status != HttpStatus.OK) throw IllegalStateException(it.message)
                    if (it.content != null) {

                        newCgCase.caseFile = it.content
                    }
                    // The whole newCgCase, with the uploaded file list when the server returned
                    // one, is sent as the success request.
                    getAppApi().success(RequestInfo(newCgCase))

                }.compose(SchedulersCompat.applyIoSchedulers()).subscribe({ message ->
                    loadingDialog.dismiss()
                    // On failure the dialog is dismissed and the error only logged, with no toast,
                    // so the user stays on the form.
                    if (message.status == HttpStatus.OK) {
                        EventBus.getDefault().post(RefreshCaseEvent(PageType.CASE_HANDLER))
                        finish()
                    }
                }, { t ->
                    loadingDialog.dismiss()
                    Timber.d(t)
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or selection adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_CAMERA, REQUEST_CODE_CHOOSE -> {
                if (data == null) {
                    return
                }
                val list = PictureSelector.obtainMultipleResult(data) ?: return
                if (list.isEmpty()) {
                    return
                }
                val userFiles = list.map {
                    val userFile = UserFile()
                    // The compressed copy is preferred when there is one; either way the path is
                    // local, so doHandle counts the file as a new upload.
                    userFile.filePath = if (it.isCompressed) it.compressPath else it.path
                    userFile.localMedia = it
                    // The string form of the media's mime type, later sent in fTypeList.
                    userFile.fType = it.mimeType.toString()
                    return@map userFile
                }

                Timber.d(userFiles.toString())
                // New media is appended after the existing files, and generateNewDataList keeps
                // the form item last.
                caseFileList.addAll(userFiles)
                generateNewDataList()
                multiTypeAdapter.notifyDataSetChanged()
            }


        }

    }
}
