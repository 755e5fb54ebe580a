/*
 * Shows the user's live position on a map, lets non-master users sign in or out at that position,
 * and lists today's sign records under the map. The location listener started in setupMap writes
 * latitude, longitude and the place description into fields, which reqSign later reads to build a
 * Sign request. Each resume redraws other members' markers when permission allows and reloads
 * today's records into dataList, which the MultiTypeAdapter displays. The code relies on fragment
 * lifecycle order: onViewCreated binds mapView before onActivityCreated calls setupMap, and the
 * map view's resume, pause and destroy calls follow the fragment's own.
 */
package com.evrilin.smartcityadmin.ui.check

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.SchedulersCompat

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.MapManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.domain.UserPermissionManager
import com.evrilin.smartcityadmin.biz.pojo.event.CheckSuccessEvent
import com.evrilin.smartcityadmin.biz.pojo.model.user.Sign
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class CheckMapFragment : TfBaseFragment() {

    private lateinit var mapView: TextureMapView
    private lateinit var mapManager: MapManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupMap()
    }

    /**
     * Zoom is clamped to the range 7 to 21. The marker icon is decoded once and reused for every
     * fix. Location updates start at the end of this method and run until onDestroy stops the
     * manager.
     */
    private fun setupMap() {
        val baiduMap = mapView.map
        baiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL//普通类型
        baiduMap.isMyLocationEnabled = true//允许我的位置
        baiduMap.setMaxAndMinZoomLevel(21f, 7f)

        val icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)
        mapManager = MapManager(activity!!.applicationContext)
        mapManager.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // A null fix is ignored, so the fields keep their previous values.
                if (location == null)
                    return

                // Description and coordinates are set in the same callback. So once
                // locationDescribe is non-empty, reqSign sends coordinates from a real fix, not
                // the 0.0 defaults.
                latitude = location.latitude
                longitude = location.longitude

                locationDescribe = location.locationDescribe
                // The text is only set when the description changed, so repeated fixes at the same
                // place do not reset the view. A fix after the view is gone stops here.
                val root = view ?: return
                if ((root.findViewById(R.id.tvCurrentAddress) as TextView).text.toString() != locationDescribe) {
                    (root.findViewById(R.id.tvCurrentAddress) as TextView).text = locationDescribe
                }

                // The fix radius is passed as the accuracy of the my-location layer.
                val data = MyLocationData.Builder()
                        .accuracy(location.radius)
                        .direction(location.direction)
                        .latitude(latitude)
                        .longitude(longitude)
                        .build()


                // The configuration is rebuilt on every fix. FOLLOWING mode keeps the map on the
                // newest position.
                val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, icon)
                //设置定位图层显示方式
                baiduMap.setMyLocationConfiguration(config)
                //显示定位数据
                baiduMap.setMyLocationData(data)
            }
        })
                .start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mapView must be assigned here, because setupMap (from onActivityCreated) and onResume
        // both use it.
        mapView = view.findViewById(R.id.textureMap)
        mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val tvSignIn = view.findViewById<View>(R.id.tvSignIn)
        val tvSignOut = view.findViewById<View>(R.id.tvSignOut)

        // Masters never see either button, so they cannot reach reqSign.
        tvSignIn.visibility = if (UserManager.isMaster()) View.GONE else View.VISIBLE
        tvSignOut.visibility = if (UserManager.isMaster()) View.GONE else View.VISIBLE

        tvSignIn.setOnClickListener {
            // Only the sign-in button is disabled while the request runs. Both callbacks in
            // reqSign enable it again, whether the request succeeds or fails.
            tvSignIn.isEnabled = false
            reqSign(true)
        }

        tvSignOut.setOnClickListener {
            reqSign(false)
        }

        (view.findViewById(R.id.tvCurrentAddress) as TextView).text = "当前位置："
        initRV()
    }

    /**
     * The adapter is given dataList itself, so loadTodaySign refills that same list and only needs
     * to notify the adapter.
     */
    private fun initRV() {
        (view!!.findViewById(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (view!!.findViewById(R.id.recyclerView) as RecyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.divider_line)
                .size(1)
                .marginResId(R.dimen.margin_middle)
                .build())

        multiTypeAdapter = MultiTypeAdapter()
        (view!!.findViewById(R.id.recyclerView) as RecyclerView).adapter = multiTypeAdapter
        multiTypeAdapter.register(Sign::class.java, SignItemViewBinder())
        multiTypeAdapter.items = dataList
    }

    /**
     * Example: sign-in sends statusflag "0" and sign-out sends "1". signAddrX holds latitude and
     * signAddrY holds longitude. With no logged-in user, userId is sent as an empty string.
     */
    private fun reqSign(isSignIn: Boolean) {
        if (locationDescribe.isNullOrEmpty()) {
            showToast("抱歉，没有定位到当前位置")
            return
        }

        val sign = Sign("", UserManager.user?.userId ?: "", locationDescribe)
        sign.signAddrX = latitude.toString()
        sign.signAddrY = longitude.toString()
        sign.statusflag = if (isSignIn) "0" else "1"

        addSubscription(appApi.signInsert(RequestInfo(sign))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    view?.findViewById<TextView>(R.id.tvSignIn)?.isEnabled = true
                    // The success event and the toast only happen on OK. A non-OK reply shows
                    // nothing here, but still falls through to reload the list.
                    if (it.status == HttpStatus.OK) {
                        EventBus.getDefault().post(CheckSuccessEvent())
                        if (isSignIn) {
                            showToast("签到成功")
                        } else {
                            showToast("签退成功")
                        }
                    }
                    // The record list is refreshed after every reply, OK or not. It is not
                    // refreshed after a transport error.
                    loadTodaySign()
                }, {
                    view?.findViewById<TextView>(R.id.tvSignIn)?.isEnabled = true
                    showToast(if (isSignIn) "签到失败" else "签退失败")
                    Timber.d(it)
                })
        )
    }


    /**
     * The markers and today's records are fetched again on every resume, so returning to the
     * screen refreshes both.
     */
    override fun onResume() {
        super.onResume()

        mapView.onResume()
        loadData()
        loadTodaySign()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var locationDescribe: String? = null

    private fun loadData() {
        val permission = UserPermissionManager.getPermission("permission_display_member_location")
        // Markers are drawn only when the permission exists and its value, cast to Boolean, is
        // true.
        if (permission != null && permission.value as Boolean) {
            addSubscription(appApi.findUserPoint(RequestInfo(HashMap<String, Any>()))
                    .compose(SchedulersCompat.applyComputationSchedulers())
                    .subscribe({
                        Timber.i("it = $it")
                        if (it.status == HttpStatus.OK) {
                            // All overlays are cleared first, so repeated loads replace the
                            // markers instead of stacking them.
                            mapView.map.clear()
                            it.content.forEach {
                                // Each marker's icon is an inflated layout showing the username,
                                // turned into a bitmap.
                                val view = View.inflate(context, R.layout.view_map_marker, null)
                                (view.findViewById(R.id.text) as TextView).text = it.username
                                val markerOptions = MarkerOptions().position(LatLng(it?.latitude!!, it?.longitude!!))
                                        .title(it?.username).alpha(.8f).icon(BitmapDescriptorFactory.fromView(view))
                                mapView.map.addOverlay(markerOptions)
                            }
                        }
                    }, {
                        Timber.e(it)
                    }))
        }
    }

    /**
     * On OK, the list contents are replaced entirely. Otherwise the server message is shown as a
     * toast. Errors are only logged, and the list keeps its previous rows.
     */
    private fun loadTodaySign() {
        addSubscription(appApi.findSignByDay(RequestInfo(HashMap<String, Any>()))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    if (it.status == HttpStatus.OK) {
                        dataList.clear()
                        dataList.addAll(it.content)
                        multiTypeAdapter.notifyDataSetChanged()
                    } else {
                        showToast(it.message)
                    }
                }, {
                    Timber.d(it)
                })
        )
    }

    private lateinit var multiTypeAdapter: MultiTypeAdapter
    private val dataList = ArrayList<Sign>()

    /**
     * The location manager is stopped before super.onDestroy, and the map view is destroyed after
     * it. Both lateinit fields must have been set by then: mapManager in setupMap and mapView in
     * onViewCreated.
     */
    override fun onDestroy() {
        mapManager.stop()
        super.onDestroy()
        mapView.onDestroy()
    }
}
