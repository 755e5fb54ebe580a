/*
 * Shows the task points of one inspection, passed in as a serializable extra, both as a list and
 * as markers on a map. onCreate sets up the map and location listener, then the loading dialog and
 * list, then requests the task items. A successful response refills the shared dataList, which the
 * adapter reads directly, then redraws the markers and route line and rebuilds the options menu.
 * The menu's start action opens a QR scanner, and a successful scan is sent with the latest
 * location fix to record that task; on success the list is reloaded. The location fields are
 * written by the listener and read only when a scan is submitted.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.roadApi
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.MapManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadInspection
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadTaskItem
import com.evrilin.smartcityadmin.ui.zxing.ZxingActivity2
import com.evrilin.smartcityadmin.util.yyyyMMddHHmm
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import timber.log.Timber

import java.util.Date

/**
 * 描述：显示某一次巡检的所有任务点
 */
class RoadPointActivity : TfBaseActivity() {

    /**
     * Created in initDialog over dataList itself, so refilling dataList in place and notifying the
     * adapter is enough to refresh the rows.
     */
    private lateinit var infoAdapter: RoadPointAdapter
    // 对话框
    private lateinit var loadingDialog: QMUITipDialog

    /**
     * Its contents are only replaced through clear and addAll, never by reassigning the field,
     * because the adapter holds this same list instance.
     */
    private var dataList = ArrayList<RoadTaskItem>()
    private lateinit var inspection: RoadInspection

    /**
     * Last fix from the location listener; until the first fix arrives these stay 0.0 and address
     * stays null, and those are the values scanRecord sends.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var address: String? = null
    private lateinit var mapManager: MapManager

    companion object {
        private const val EXTRA_INSPECTION = "inspection"
        /**
         * Matched in onActivityResult to pick out the scanner's result.
         */
        private const val REQ_ZXING = 100

        /**
         * onCreate reads the inspection back with getSerializableExtra, so callers should open
         * this screen through this method.
         */
        fun start(context: Context, inspection: RoadInspection) {
            Intent(context, RoadPointActivity::class.java).run {
                putExtra(EXTRA_INSPECTION, inspection)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_point)
        // Requires the extra set by start; the cast has no fallback.
        inspection = intent.getSerializableExtra(EXTRA_INSPECTION) as RoadInspection
        title = inspection.name
        // loadData must run after initDialog, because its callbacks dismiss loadingDialog and
        // notify infoAdapter.
        initMap()
        initDialog()
        loadData()
    }

    private fun initDialog() {
        // Shown at once, and closed by loadData's doAfterTerminate whether the request succeeds or
        // fails.
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create().apply { show() }

        // 任务点列表
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.margin_normal)
                .colorResId(R.color.bg_main).build())
        recyclerView.layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        infoAdapter = RoadPointAdapter(dataList)
        recyclerView.adapter = infoAdapter
    }

    private fun initMap() {
        val mapView = findViewById<MapView>(R.id.mapView)
        val baiduMap = mapView.map
        // 普通视图
        baiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        // Must be on for setMyLocationData to draw the user's position.
        baiduMap.isMyLocationEnabled = true
        baiduMap.setMaxAndMinZoomLevel(21f, 7f)
        mapManager = MapManager(application)
        // Each fix stores the coordinates and address, shows the address text, and moves the
        // position marker.
        mapManager.registerLocationListener(object
            : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                location?.apply {
                    this@RoadPointActivity.latitude = this.latitude
                    this@RoadPointActivity.longitude = this.longitude
                    this@RoadPointActivity.address = this.addrStr
                    val tvLocation = findViewById<TextView>(R.id.tvLocation)
                    tvLocation.text = this.addrStr
                    val locData = MyLocationData.Builder()
                            .accuracy(radius)
                            .direction(direction).latitude(this@RoadPointActivity.latitude)
                            .longitude(this@RoadPointActivity.longitude).build()

                    // FOLLOWING mode keeps the map centred on the user; the configuration is set
                    // again on every fix.
                    val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                            true, null)
                    baiduMap.setMyLocationConfiguration(config)
                    baiduMap.setMyLocationData(locData)
                }
            }
        }).start()
    }

    private fun loadData() {
        val params = HashMap<String, String>()
        // Both inspectionId and startTime must be non-null; startTime is read as epoch
        // milliseconds and formatted with yyyyMMddHHmm.
        params["inspection_id"] = inspection.inspectionId!!
        params["starttime"] = yyyyMMddHHmm(Date(inspection.startTime!!))

        addSubscription(roadApi.findTaskById(RequestInfo(params))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate {
                    // doAfterTerminate runs after either success or error, so the dialog never
                    // stays open.
                    loadingDialog.dismiss()
                }
                .subscribe({ message: HttpMessage<List<RoadTaskItem>> ->
                    if (message.status == HttpStatus.OK) {
                        // 更新数据
                        dataList.clear()
                        // Clearing first means repeated loads replace the points instead of
                        // duplicating them.
                        dataList.addAll(message.content)
                        infoAdapter.notifyDataSetChanged()
                        updateUI()
                        // Makes onCreateOptionsMenu run again, so the start action appears once
                        // the list is non-empty.
                        invalidateOptionsMenu()
                    } else {
                        showToast(message.message)
                    }
                }, {
                    // Network errors are only logged; the user sees no message.
                    Timber.e(it)
                })
        )
    }

    /**
     * Removes every overlay, adds one labelled marker per task point, then joins the points with a
     * line in list order.
     */
    private fun updateUI() {
        findViewById<MapView>(R.id.mapView).map.clear()
        // 标记点集合
        val list = ArrayList<LatLng>()
        for (item in dataList) {
            // Each item's task and its latitude and longitude must be non-null.
            val lat = item.task!!.latitude!!
            val lon = item.task!!.longitude!!
            val point = LatLng(lat, lon)
            list.add(point)
            // Status code "0" shows as not done, "1" as done, anything else as unknown.
            val status = when (item.status) {
                "0" -> {
                    "未完成"
                }
                "1" -> {
                    "已完成"
                }
                else -> {
                    "未知"
                }
            }

            // 添加点
            val view = View.inflate(this, R.layout.view_map_marker, null)
            val tvText = view.findViewById<TextView>(R.id.text)
            tvText.text = status
            // The marker icon is a bitmap rendered from the inflated view, so it carries the
            // status text.
            val options = MarkerOptions().title(status).position(point)
                    .icon(BitmapDescriptorFactory.fromView(view))
            findViewById<MapView>(R.id.mapView).map.addOverlay(options)
        }
        // A line needs at least two points: with one task point only its marker is drawn and the
        // toast is shown, and with zero points only the toast appears.
        if (list.size > 1) {
            val polylineOptions = PolylineOptions()
                    .width(10)
                    .color(Color.BLUE)
                    .points(list)
            findViewById<MapView>(R.id.mapView).map.addOverlay(polylineOptions)
        } else {
            showToast("点太少，无法显示线路")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false shows no menu; dataList starts empty, so the start action only appears
        // after a non-empty load.
        if (dataList.isNotEmpty()) {
            menuInflater.inflate(R.menu.menu_road_point, menu)
            return true
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_start) {
            // 点击开始
            startActivityForResult(Intent(
                    this@RoadPointActivity,
                    ZxingActivity2::class.java), REQ_ZXING)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_ZXING) {
            val bundle = data?.extras
            if (bundle != null) {
                // A success result submits the scanned text, a failure result shows a toast, and
                // any other result or a missing bundle is ignored.
                if (bundle.getInt(ZxingActivity2.RESULT_TYPE) == ZxingActivity2.RESULT_SUCCESS) {
                    // The scanned text, used as the task id, must be present on success.
                    scanRecord(bundle.getString(ZxingActivity2.RESULT_STRING)!!)
                } else if (bundle.getInt(ZxingActivity2.RESULT_TYPE) == ZxingActivity2.RESULT_FAILED) {
                    Toast.makeText(this@RoadPointActivity, "解析二维码失败", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun scanRecord(code: String) {
        // The same dialog is reused for the submission and dismissed in doAfterTerminate.
        loadingDialog.show()
        // LinkedHashMap keeps the parameters in insertion order; user id and place may be null.
        val params = LinkedHashMap<String, Any?>()
        params["inspection_id"] = inspection.inspectionId
        params["user_id"] = UserManager.user?.userId
        params["task_id"] = code
        // Coordinates from the most recent fix, or 0.0 when none has arrived yet.
        params["latitude"] = latitude
        params["longitude"] = longitude
        params["place"] = address
        params["starttimeStr"] = yyyyMMddHHmm(Date(inspection.startTime!!))
        // endTime must be non-null as well.
        params["endtimeStr"] = yyyyMMddHHmm(Date(inspection.endTime!!))

        addSubscription(roadApi.scanRecord(RequestInfo(params))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate {
                    loadingDialog.dismiss()
                }
                .subscribe({ message: HttpMessage<Boolean> ->
                    if (message.status == HttpStatus.OK) {
                        showToast("操作成功")
                        // Reloads so the list and markers show the new status.
                        loadData()
                    } else {
                        showToast(message.message)
                    }
                }, {
                    // Unlike loadData, a failure here is logged at debug level and also reported
                    // with a toast.
                    Timber.d(it)
                    showToast("提交失败")
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates and releases the map view when the screen is destroyed.
        mapManager.stop()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

}
