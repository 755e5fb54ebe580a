/*
 * Collects a case report from a location fix, a case type and subtype, an optional linked
 * information entry, an organisation for TypeDcfk, and media attachments, then files it on the
 * server. onCreate reads the source type from the launch intent, wires the map and the pickers,
 * and starts fetching case types. The location listener fills latitude, longitude and the address
 * field. Picker results arrive in onActivityResult and are appended to dataList, which the adapter
 * displays and DeleteFileEvent shrinks. submitInfo validates the form, uploads the attachments,
 * and only then chains the addCase request, posting RefreshCaseEvent when it succeeds.
 */
package com.evrilin.smartcityadmin.ui.cases.examine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.CaseSourceType
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.api.AppApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.MapManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.pojo.event.DeleteFileEvent
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.biz.pojo.model.entity.CaseTypeEntity
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info
import com.evrilin.smartcityadmin.biz.pojo.model.user.OrgEntity
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.ui.home.information.InformationSearchActivity
import com.evrilin.smartcityadmin.util.UploadUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_report_examine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class ReportExamineActivity : TfBaseActivity(), IEventBus {

    /**
     * Replaced in onCreate by the value parsed from the launch extra; it chooses the title,
     * whether the gallery button and organisation row appear, and the caseSource code sent on
     * submit.
     */
    private var caseSourceType: CaseSourceType = CaseSourceType.TypeXcfk
    /**
     * Children of the current maxType, replaced whenever the top-level type changes; the subtype
     * dialog indexes into this list.
     */
    private var childrenTypeList: ArrayList<CaseTypeEntity> = ArrayList()
    /**
     * Top-level types from the caseType response; a position in the type dialog is the same
     * position here.
     */
    private var caseTypeList: ArrayList<CaseTypeEntity> = ArrayList()
    /**
     * Filled only for TypeDcfk, because the organisation request is made only for that type;
     * otherwise it stays empty.
     */
    var orgEntityList: ArrayList<OrgEntity> = ArrayList()

    /**
     * Both stay 0.0 until a fix arrives, yet submitInfo sends them and the information search is
     * started with them either way.
     */
    var latitude = 0.0
    var longitude = 0.0

    /**
     * Created in setupMap during onCreate; onDestroy stops it, so it must exist before the
     * activity can be destroyed.
     */
    private lateinit var mapManager: MapManager

    /**
     * Attachments in the order they were picked; the adapter holds this same list, so each change
     * here is followed by notifyDataSetChanged.
     */
    private lateinit var dataList: ArrayList<UserFile>

    private lateinit var mediaFileAdapter: MediaFileAdapter

    /**
     * minType becomes caseGroup and maxType becomes caseType; both are assigned together, so
     * submitInfo checks only minType to know whether a type was set.
     */
    private lateinit var minType: CaseTypeEntity
    private lateinit var maxType: CaseTypeEntity

    /**
     * Stays null until the user picks an organisation, in which case orgId is left unset on
     * submit.
     */
    private var orgEntity: OrgEntity? = null

    /**
     * Set from the information search result; its infoId is sent even when null.
     */
    var searchInfo: Info? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_examine)

        // -1 is the fallback when the extra is absent; start always supplies it.
        val intExtra = intent.getIntExtra("case_source_type", -1)
        caseSourceType = CaseSourceType.parse(intExtra)

        // The when covers all three source types, so a new CaseSourceType value needs a branch
        // here and in submitInfo.
        supportActionBar!!.title = when (caseSourceType) {
            CaseSourceType.TypeXcfk -> "巡查反馈"
            CaseSourceType.TypeDcfk -> "督查反馈"
            CaseSourceType.TypeXcsb -> "巡查上报"
        }

        setupMap()

        tv_camera.setOnClickListener {
            getPicFromCamera()
        }

        // With the gallery hidden, TypeXcsb reports can only attach fresh camera photos, video or
        // voice recordings.
        tv_photo.visibility = if (caseSourceType == CaseSourceType.TypeXcsb) View.GONE else View.VISIBLE

        tv_photo.setOnClickListener {
            startChoosePhoto()
        }

        tv_video.setOnClickListener {
            // RxPermissions emits a single true only when both permissions are granted; the
            // recording length is bounded to 3–20 seconds, and the result reuses
            // REQUEST_CODE_CHOOSE so it takes the gallery path in onActivityResult.
            RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    if (granted) {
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
            RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    if (granted) {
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

        // The listener stops the manager after every callback, so restarting is what requests one
        // new fix.
        tv_location.setOnClickListener {
            mapManager.stop()
            mapManager.start()
        }


        val divider = HorizontalDividerItemDecoration.Builder(activity)
            .colorResId(R.color.divider_line)
            .build()
        recyclerView.addItemDecoration(divider)

        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Must be created before the adapter, which keeps a reference to this list.
        dataList = ArrayList()
        mediaFileAdapter = MediaFileAdapter(dataList, activity)
        recyclerView.adapter = mediaFileAdapter

        // Until this response arrives, both type dialogs list nothing.
        getCaseTypeList()

        tvCaseType.setOnClickListener {
            showCaseTypeDialog()
        }

        tvCaseMimeType.setOnClickListener {
            showCaseMinType()
        }

        tvCaseInfoId.setOnClickListener {
            // Passes the current coordinates, 0.0 if no fix has arrived yet; the chosen entry
            // comes back under REQUEST_INFO_SEARCH.
            InformationSearchActivity.gotoSearch(activity, latitude, longitude, REQUEST_INFO_SEARCH)
        }

    }

    /**
     * Requests the top-level case types and, for TypeDcfk, also the organisation list while
     * revealing the organisation row. The two requests are independent, so their responses may
     * arrive in either order.
     */
    private fun getCaseTypeList() {
        val api = getAppApi()
        val params = HashMap<String, Any?>()
        val requestInfo = RequestInfo(params)
        addSubscription(
            api.caseType(requestInfo)
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({ info ->
                    caseTypeList.clear()
                    caseTypeList.addAll(info.content)
                    // The defaults are the first top-level type and that type's first child.
                    // submitInfo reads these lateinit fields, and refuses to submit until this
                    // response has arrived.
                    maxType = caseTypeList[0]
                    tvCaseType.text = maxType.dict_name
                    childrenTypeList = maxType.children
                    minType = childrenTypeList[0]
                    tvCaseMimeType.text = minType.dict_name
                }, { Timber.d(it) })
        )

        if (caseSourceType == CaseSourceType.TypeDcfk) {
            addSubscription(
                getAppApi().getOrgInfo(RequestInfo(HashMap<String, Any?>()))
                    .compose(SchedulersCompat.applyIoSchedulers())
                    .subscribe({ response ->
                        orgEntityList.clear()
                        orgEntityList.addAll(response.content)
                    }, { Timber.d(it) })
            )

            // The organisation row is made visible only here, so other source types never see the
            // organisation picker.
            lineOrg.visibility = View.VISIBLE
            llOrg.visibility = View.VISIBLE

            llOrg.setOnClickListener {
                showOrg()
            }
        }

    }

    private fun setupMap() {
        mapView.map.mapType = BaiduMap.MAP_TYPE_NORMAL
        mapView.map.isMyLocationEnabled = true
        // Zoom is clamped between level 16 and level 21.
        mapView.map.setMaxAndMinZoomLevel(21f, 16f)


        // Decoded once and reused by every location configuration built in the listener.
        val marker = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)

        mapManager = MapManager(this.application)
        mapManager.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {

                // Only locations that MapManager.isFix accepts update the coordinates; otherwise a
                // toast is shown and the previous latitude and longitude remain.
                if (location != null && MapManager.isFix(location)) {
                    latitude = location.latitude
                    longitude = location.longitude

                    val address = location.address
                    val describe = location.locationDescribe
                    // City, district and street are joined without separators, followed by a space
                    // and the description; for example "A", "B", "C" and "D" give "ABC D".
                    etLocation.setText("${address.city}${address.district}${address.street} $describe")

                    val locationData = MyLocationData.Builder()
                        .accuracy(location.radius) // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.direction).latitude(latitude)
                        .longitude(longitude).build()

                    // FOLLOWING mode keeps the map centred on the user's marker, and true enables
                    // the direction indicator.
                    val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, marker)
                    mapView.map.setMyLocationConfiguration(config)
                    mapView.map.setMyLocationData(locationData)

                } else {
                    showToast("定位失败，请稍后重试")
                }

                // Runs after every callback, whether the fix succeeded or not, so each start
                // yields a single update.
                mapManager.stop()
            }
        }).start()
    }

    private fun showCaseMinType() {
        val builder = QMUIDialog.CheckableDialogBuilder(activity)
        val items =
            childrenTypeList.map { it.dict_name }.toTypedArray()
        // The items were mapped from childrenTypeList in order, so which indexes it directly.
        builder.addItems(items) { dialog, which ->
            minType = childrenTypeList[which]
            tvCaseMimeType.text = minType.dict_name
            dialog.dismiss()
        }.show()
    }

    private fun showCaseTypeDialog() {
        val builder = QMUIDialog.CheckableDialogBuilder(activity)
        val items =
            caseTypeList.map { it.dict_name }.toTypedArray()

        // Choosing a top-level type resets the subtype to its first child, so no subtype from
        // another top-level type can remain selected.
        builder.addItems(items) { dialog, which ->
            maxType = caseTypeList[which]
            tvCaseType.text = maxType.dict_name
            childrenTypeList = maxType.children
            minType = childrenTypeList[0]
            tvCaseMimeType.text = childrenTypeList[0].dict_name
            dialog.dismiss()
        }.show()
    }

    private fun showOrg() {
        val builder = QMUIDialog.CheckableDialogBuilder(activity)
        val items =
            orgEntityList.map { it.org_name }.toTypedArray()

        // which indexes orgEntityList directly because items were mapped from it in order.
        builder.addItems(items) { dialog, which ->
            orgEntity = orgEntityList[which]
            tvOrgName.text = orgEntity?.org_name
            dialog.dismiss()
        }.show()
    }

    private fun getPicFromCamera() {
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                // With compression on, onActivityResult uses compressPath rather than the original
                // path.
                PictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(REQUEST_CODE_CAMERA)
            } else {
                Toast.makeText(activity, R.string.permission_request_denied, Toast.LENGTH_LONG).show()
            }
        }
    }


    private fun startChoosePhoto() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                // Up to 9 images per pick; each pick appends to dataList, so repeated picks can
                // add more than 9 in total.
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9)
                    .imageSpanCount(4)
                    .previewImage(true)
                    .isCamera(false)
                    .isGif(false)
                    .forResult(REQUEST_CODE_CHOOSE)
            } else {
                Toast.makeText(activity, R.string.permission_request_denied, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_submit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returning true marks the submit item as handled, so the superclass is not asked.
            R.id.action_submit -> {
                submitInfo()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks run in order: description, then case type, then attachments; each failure shows a
     * toast and returns before any network call.
     */
    private fun submitInfo() {
        val caseDetail = etCaseDetail.text.toString()
        if (caseDetail.isEmpty()) {
            showToast("请输入案件描述")
            return
        }
        val case = CgCase()
        case.caseAddr = etLocation.text.toString()
        case.caseDescribe = caseDetail
        // Each source type maps to a fixed code sent as a string; these must stay in step with
        // CaseSourceType.
        case.caseSource = when (caseSourceType) {
            CaseSourceType.TypeXcfk -> "5"
            CaseSourceType.TypeDcfk -> "1"
            CaseSourceType.TypeXcsb -> "0"
        }
        // Latitude goes into X and longitude into Y; for example 30.5 and 114.3 are sent as "30.5"
        // and "114.3".
        case.caseCoordinateX = latitude.toString()
        case.caseCoordinateY = longitude.toString()
        if (!::minType.isInitialized) {
            showToast("请选择案件类型")
            return
        }
        case.caseType = maxType.dict_id
        case.caseGroup = minType.dict_id

        // An empty placeholder; the flatMap below replaces it with the upload response content.
        case.caseFile = ArrayList()

        case.infoId = searchInfo?.infoId

        if (caseSourceType == CaseSourceType.TypeDcfk) {
            orgEntity?.let {
                case.orgId = it.org_id
            }
        }

        if (dataList.isEmpty()) {
            showToast("请添加附件")
            return
        }

        val tipDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在提交数据...")
            .create()

        tipDialog.show()

        val files = UploadUtils.filesToMultipartBodyParts(dataList)
        val api: AppApi = getAppApi()

        // Null when UserManager.user is null.
        val userId = UserManager.user?.userId
        // Built from dataList in the same order as the upload parts, so the nth type belongs to
        // the nth file.
        val fileTypeList = arrayListOf<String>()
        dataList.forEach {
            fileTypeList.add(it.fType)
        }

        // The tip dialog is dismissed on both the result path and the error path, so it never
        // stays open after either.
        addSubscription(
            api.fileUpload(files, userId, fileTypeList)
                .flatMap { response ->
                    // A failed upload ends here, so the case is not filed without its attachments.
                    if (response.status != HttpStatus.OK) throw IllegalStateException(response.message)
                    case.caseFile = response.content
                    getAppApi().addCase(RequestInfo(case))
                }.compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({ result ->
                    tipDialog.dismiss()
                    // Only an OK status posts the refresh and closes the screen. Any other status
                    // shows the server's message and keeps the form as entered.
                    if (result.status == HttpStatus.OK) {
                        showToast("提交成功")
                        EventBus.getDefault().post(RefreshCaseEvent(PageType.CASE_EXAMINE))
                        finish()
                    } else {
                        showToast(result.message)
                    }
                }, {
                    // Reached by network failures and by the IllegalStateException thrown in
                    // flatMap, so both show the same generic toast.
                    tipDialog.dismiss()
                    showToast("提交失败")
                    Timber.d(it)
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled pickers and searches return nothing to process.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_CHOOSE, REQUEST_CODE_CAMERA -> {
                // Camera and gallery results are handled the same way; a camera capture arrives as
                // a one-item list.
                val selectList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(intent)
                if (!(selectList == null || selectList.isEmpty())) {
                    val userFileList = ArrayList<UserFile>()
                    for (media in selectList) {
                        val file = UserFile()
                        // The compressed copy exists only when compression ran, as for camera
                        // photos.
                        file.filePath = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.path
                        }
                        file.localMedia = media
                        // The MIME type string becomes fType, which is sent with the upload.
                        file.fType = media.mimeType.toString()
                        userFileList.add(file)
                    }
                    Timber.d(userFileList.toString())
                    dataList.addAll(userFileList)
                    mediaFileAdapter.notifyDataSetChanged()
                }
            }
            REQUEST_INFO_SEARCH -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The cast yields null when the extra is absent, which also clears the shown
                    // name.
                    searchInfo = intent?.getSerializableExtra("result_info") as Info?
                    tvCaseInfoId.text = searchInfo?.infoName
                }
            }
        }
    }

    /**
     * Removal uses equality, so contains and remove act on the first element equal to the event's
     * file.
     */
    @Subscribe
    fun onEvent(deleteFileEvent: DeleteFileEvent) {
        val file = deleteFileEvent.userFile
        if (dataList.contains(file)) {
            dataList.remove(file)
            mediaFileAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The MapView must receive the activity's lifecycle calls itself.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates before the map view is destroyed.
        mapManager.stop()
        mapView.onDestroy()
    }

    companion object {

        /**
         * These codes tell results apart in onActivityResult; video and voice capture reuse
         * REQUEST_CODE_CHOOSE.
         */
        private const val REQUEST_CODE_CHOOSE = 110
        private const val REQUEST_CODE_CAMERA = 111
        private const val REQUEST_INFO_SEARCH = 112

        /**
         * Stores type.type as an int extra, which onCreate reads back through
         * CaseSourceType.parse.
         */
        fun start(context: Context, type: CaseSourceType) {
            val intent = Intent(context, ReportExamineActivity::class.java).apply {
                putExtra("case_source_type", type.type)
            }
            context.startActivity(intent)
        }
    }

}
