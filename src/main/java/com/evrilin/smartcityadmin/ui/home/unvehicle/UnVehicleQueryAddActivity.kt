/*
 * Collects a case report for the id passed in the launching intent: a type picked from three fixed
 * labels, a description, the current location from one Baidu location fix, and media attachments
 * captured or picked through PictureSelector. Each capture button first asks for runtime
 * permissions through RxPermissions, and the chosen files come back through onActivityResult into
 * dataList, which backs the MediaFileAdapter list and shrinks when a DeleteFileEvent arrives.
 * Submitting from the menu checks the description and requires at least one attachment, uploads
 * the files, then posts the case and broadcasts a RefreshCaseEvent before closing. The map view
 * follows the activity's pause, resume and destroy callbacks.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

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
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.getUnVehicleApi
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.MapManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.event.DeleteFileEvent
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.AddUnVehicleCaseInfo
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.ui.cases.examine.MediaFileAdapter
import com.evrilin.smartcityadmin.util.UploadUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_unvehicle_query_add.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class UnVehicleQueryAddActivity : TfBaseActivity(), IEventBus {

    /**
     * Index into TYPES for the chosen case type; it starts at the first label and is sent as a
     * one-based number on submit.
     */
    private var typeIndex = 0
    /**
     * Both coordinates stay 0.0 until a location fix arrives and are submitted as they are, so a
     * report sent before any fix carries 0.0 and 0.0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * onCreate overwrites the empty default with getStringExtra, which returns null when the extra
     * is absent.
     */
    var id: String? = ""
    /**
     * Attachments in the order they were added; the adapter is given this same list, so every
     * change here must be followed by notifyDataSetChanged.
     */
    private lateinit var dataList: ArrayList<UserFile>
    private lateinit var mediaFileAdapter: MediaFileAdapter
    private lateinit var mapManager: MapManager

    companion object {
        private val TYPES = arrayOf("违规占道", "违规停放", "其他")
        /**
         * Puts the case id under EXTRA_ID; submitInfo later sends it as unvehicleId.
         */
        fun start(context: Context, id: String) {
            context.startActivity(
                Intent(context, UnVehicleQueryAddActivity::class.java)
                    .putExtra(EXTRA_ID, id)
            )
        }

        private const val EXTRA_ID = "ID"
        /**
         * onActivityResult treats both request codes alike; gallery, video and audio share 110,
         * while the still-photo capture uses 111.
         */
        private const val REQUEST_CODE_CHOOSE = 110
        private const val REQUEST_CODE_CAMERA = 111
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unvehicle_query_add)
        id = intent.getStringExtra(EXTRA_ID)
        // setupMap must run before the location button can be clicked, because that listener uses
        // the lateinit mapManager it creates.
        setupMap()
        findViewById<TextView>(R.id.tv_camera).setOnClickListener {
            getPicFromCamera()
        }
        findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            startChoosePhoto()
        }
        findViewById<TextView>(R.id.tv_video).setOnClickListener {
            RxPermissions(this)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        // Records a clip limited to 3 to 20 seconds; the result returns under
                        // REQUEST_CODE_CHOOSE like gallery picks.
                        PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofVideo())
                            .videoMinSecond(3)
                            .videoMaxSecond(20)
                            .forResult(REQUEST_CODE_CHOOSE)
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.permission_request_denied,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
        }
        findViewById<TextView>(R.id.tv_voice).setOnClickListener {
            RxPermissions(this)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofAudio())
                            .videoMinSecond(3)
                            .videoMaxSecond(20)
                            .forResult(REQUEST_CODE_CHOOSE)
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.permission_request_denied,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
        }
        findViewById<TextView>(R.id.tv_location).setOnClickListener {
            // Stopping before starting restarts the location client, so a fresh fix is requested
            // even while an earlier request is still running; the listener stops it again after
            // one result.
            mapManager.stop()
            mapManager.start()
        }
        val context = activity
        val decoration = HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.divider_line)
            .build()
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The list must exist before the adapter is built, since the adapter receives this
        // instance.
        dataList = ArrayList()
        mediaFileAdapter = MediaFileAdapter(dataList, activity)
        recyclerView.adapter = mediaFileAdapter

        // Shows the default type, the first label, until the dialog changes it.
        tvCaseType.text = TYPES[typeIndex]
        findViewById<TextView>(R.id.tvCaseType).setOnClickListener {
            showCaseTypeDialog()
        }
    }

    private fun setupMap() {
        val baiduMap = mapView.map
        baiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        baiduMap.isMyLocationEnabled = true
        // The user cannot zoom out past level 16 or in past level 21.
        baiduMap.setMaxAndMinZoomLevel(21f, 16f)
        // The marker bitmap is created once and reused for every location update.
        val mCurrentMarker =
            BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)
        mapManager = MapManager(application)
        mapManager
            .registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    // On a null result or a failed fix the previous coordinates and address text
                    // are kept.
                    if (location == null || !MapManager.isFix(location)) {
                        showToast("定位失败，请稍后重试")
                    } else {
                        latitude = location.latitude
                        longitude = location.longitude

                        val address = location.address
                        val locationDescribe = location.locationDescribe
                        // The text is city, district and street run together, a space, then the
                        // location description; for example city "A", district "B", street "C" and
                        // description "near D" give "ABC near D". This text is what submitInfo
                        // sends as the address.
                        etLocation.setText(address.city + address.district + address.street + " " + locationDescribe)

                        val locData = MyLocationData.Builder()
                            .accuracy(location.radius)
                            .direction(location.direction)
                            .latitude(location.latitude)
                            .longitude(location.longitude)
                            .build()
                        // FOLLOWING keeps the map centred on the fix, and true turns on the
                        // direction indicator for the custom marker.
                        val configuration =
                            MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.FOLLOWING,
                                true,
                                mCurrentMarker
                            )
                        baiduMap.setMyLocationConfiguration(configuration)
                        baiduMap.setMyLocationData(locData)
                    }
                    // A single fix is enough; the location button restarts it
                    mapManager.stop()
                }
            })
            .start()
    }

    private fun showCaseTypeDialog() {
        // Picking an item updates the label and typeIndex together, so the shown type and the
        // submitted type always match.
        QMUIDialog.CheckableDialogBuilder(activity)
            .setTitle("选择类型")
            .addItems(TYPES) { dialog, position ->
                tvCaseType.text = TYPES[position]
                typeIndex = position
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Takes a single compressed still photo; only the camera permission is requested here.
     */
    private fun getPicFromCamera() {
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA
            )
            .subscribe { aBoolean ->
                if (aBoolean) {
                    PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(REQUEST_CODE_CAMERA)
                } else {
                    Toast.makeText(
                        activity,
                        R.string.permission_request_denied,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
    }

    private fun startChoosePhoto() {
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { aBoolean ->
                if (aBoolean) {
                    // Lets the user pick up to nine images shown four per row, with no camera tile
                    // and no GIFs.
                    PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .imageSpanCount(4)
                        .previewImage(true)
                        .isCamera(false)
                        .isGif(false)
                        .forResult(REQUEST_CODE_CHOOSE)
                } else {
                    Toast.makeText(
                        activity,
                        R.string.permission_request_denied,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_submit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Only the submit action is handled here; every other item falls through to the base
            // class.
            item.itemId == R.id.action_submit -> {
                submitInfo()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Checks run in order: an empty description stops first, then an empty attachment list;
     * neither case sends any request.
     */
    private fun submitInfo() {
        val caseDetail = etCaseDetail.text.toString()
        if (caseDetail.isEmpty()) {
            showToast("请输入案件描述")
            return
        }
        val info = AddUnVehicleCaseInfo()
        info.unvehicleId = id
        // The user id is read at submit time and may be null when no user is stored.
        info.unvehicleUser = UserManager.user?.userId

        info.unvehicleDescribe = caseDetail
        info.unvehicleAddr = etLocation.text.toString()
        // The type is sent one-based: index 0 becomes "1" and index 2 becomes "3".
        info.unvehicleType = (typeIndex + 1).toString()

        // Coordinates are sent as Kotlin's Double text, so the unset default is sent as "0.0".
        info.unvehicleLat = latitude.toString()
        info.unvehicleLng = longitude.toString()
        info.unvehicleFile = ArrayList()

        if (dataList.isNotEmpty()) {
            val loadingDialog = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在提交数据...")
                .create()
            loadingDialog.show()
            // Each attachment in dataList becomes one multipart part, in list order.
            val parts = UploadUtils.filesToMultipartBodyParts(dataList)
            // Upload the attachments first, then submit the case with the returned files
            addSubscription(
                getAppApi().fileUpload(
                    parts,
                    UserManager.user?.userId,
                    dataList.map {
                        it.fType
                    }
                )
                    .flatMap {
                        // The empty list set above is replaced by the upload response, so the case
                        // request is built only after the upload succeeds and carries the server's
                        // file records; a failed upload ends here.
                        if (it.status != HttpStatus.OK) throw IllegalStateException(it.message)
                        info.unvehicleFile = it.content
                        getUnVehicleApi().addUnVehicleCase(RequestInfo(info))
                    }
                    .compose(SchedulersCompat.applyIoSchedulers<HttpMessage<Boolean>>())
                    .subscribe({
                        loadingDialog.dismiss()
                        // A response whose status is not OK only closes the dialog, leaving the
                        // form and attachments in place.
                        if (it.status == HttpStatus.OK) {
                            showToast("提交成功")
                            // Subscribers showing the CASE_EXAMINE page get the refresh event
                            // before this screen closes.
                            EventBus.getDefault().post(RefreshCaseEvent(PageType.CASE_EXAMINE))
                            finish()
                        }
                    }, {
                        loadingDialog.dismiss()
                        showToast("提交失败")
                        Timber.d(it)
                    })
            )

        } else {
            showToast("请添加附件")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers return without a result, so nothing is added.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE || requestCode == REQUEST_CODE_CAMERA) {
                // Reads the selected media from the result intent; a null or empty list leaves
                // dataList unchanged.
                val list = PictureSelector.obtainMultipleResult(data)
                if (list != null && list.isNotEmpty()) {
                    val files = list.map { localMedia ->
                        UserFile().also {
                            // The compressed path is used when PictureSelector compressed the
                            // file, as camera photos request with compress(true).
                            it.filePath =
                                if (localMedia.isCompressed) localMedia.compressPath else localMedia.path
                            it.localMedia = localMedia
                            // The MIME type is kept as text, which becomes this file's entry in
                            // the type list sent with the upload.
                            it.fType = "${localMedia.mimeType}"
                        }
                    }
                    Timber.d(files.toString())
                    // New items are appended after existing ones, so repeated picks add up;
                    // picking the same media twice adds it twice.
                    dataList.addAll(files)
                    mediaFileAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Removes the file named in the event; the contains check ignores events about files not in
     * this list.
     */
    @Subscribe
    fun onEvent(deleteFileEvent: DeleteFileEvent) {
        if (dataList.contains(deleteFileEvent.userFile)) {
            // remove drops only the first matching entry, by equals.
            dataList.remove(deleteFileEvent.userFile)
            mediaFileAdapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // MapView needs each lifecycle call forwarded to pause and resume its rendering.
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location client so the listener is not called again after the views are gone.
        mapManager.stop()
        mapView.onDestroy()
    }
}
