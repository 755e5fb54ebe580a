/*
 * Shows on a map the processed history track of one tracked entity and its latest position, using
 * the Baidu trace client. onActivityCreated sets up three listeners, asks for the current
 * location, then queries the last twelve hours of history for the logged-in user. Picking dates or
 * another user runs the query again. History replies arrive in pages of up to 5000 points. The
 * history listener gathers them in trackPoints and advances the shared pageIndex to request more,
 * then draws the line once the total is covered. Each new query resets pageIndex to 1 before
 * calling queryHistoryTrack.
 */
package com.evrilin.smartcityadmin.ui.check

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.listener.RVItemClickListener
import cn.mihope.timekit.util.string.DateUtil
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.util.ConvertUtils

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.baidu.trace.LBSTraceClient
import com.baidu.trace.api.entity.LocRequest
import com.baidu.trace.api.entity.OnEntityListener
import com.baidu.trace.api.track.HistoryTrackRequest
import com.baidu.trace.api.track.HistoryTrackResponse
import com.baidu.trace.api.track.LatestPointRequest
import com.baidu.trace.api.track.LatestPointResponse
import com.baidu.trace.api.track.OnTrackListener
import com.baidu.trace.model.ProcessOption
import com.baidu.trace.model.SortType
import com.baidu.trace.model.StatusCodes
import com.baidu.trace.model.TraceLocation
import com.baidu.trace.model.TransportMode
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.AppLocationManager
import com.evrilin.smartcityadmin.biz.domain.BitmapManager
import com.evrilin.smartcityadmin.biz.domain.TraceManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.evrilin.smartcityadmin.ui.cases.check.CheckUserFragment
import com.evrilin.smartcityadmin.util.CommonUtil
import com.evrilin.smartcityadmin.util.LatLngUtil
import com.evrilin.smartcityadmin.util.MapUtil

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

import timber.log.Timber

/**
 * Registers itself as the map's marker click listener in onActivityCreated. Its handler always
 * returns false.
 */
class TrackFragment : TfBaseFragment(), BaiduMap.OnMarkerClickListener {
    private var userList = ArrayList<User>()
    /**
     * Entity name used by every history and latest-point query. It starts as the logged-in user's
     * id, or empty when there is no user, and changes only when a user is picked from the list.
     */
    private var currentUserId: String = UserManager.user?.userId ?: ""
    private lateinit var mapView: MapView
    private lateinit var mapUtil: MapUtil
    /**
     * Map coordinates gathered across all pages of one history query. The listener clears them
     * when page 1 arrives.
     */
    private var trackPoints = ArrayList<LatLng>()
    private lateinit var historyTrackRequest: HistoryTrackRequest
    /**
     * One-based page of the running history query. It is shared between the history listener and
     * queryHistoryTrack, so every caller starting a fresh query sets it back to 1 first.
     */
    private var pageIndex = 1
    private val pageSize = 5000
    /**
     * Passed to drawHistoryTrack. Nothing in this class changes it.
     */
    private var sortType = SortType.asc
    private val mSequenceGenerator = AtomicInteger()
    private lateinit var mTraceClient: LBSTraceClient

    /**
     * Each call returns the next integer from 1 upward, so every request built here gets its own
     * tag.
     */
    private fun tag(): Int = mSequenceGenerator.incrementAndGet()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_track_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.mapView)

        // The date and user selectors are made visible, and both dates set to today, only when the
        // user's jobId is not "1". Otherwise they keep the visibility the layout gives them.
        if (UserManager.user?.jobId != "1") {
            requireView().findViewById<LinearLayout>(R.id.llCheckDate).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llCheckUser).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEndDate).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewDivideLine).visibility = View.VISIBLE
            val today = DateUtil.formatDate("yyyy-MM-dd", System.currentTimeMillis())
            requireView().findViewById<TextView>(R.id.tvStartDate).text = today
            requireView().findViewById<TextView>(R.id.tvEndDate).text = today
            requireView().findViewById<TextView>(R.id.tvCheckUser).text = UserManager.user?.userName
        }

        // Both date fields share one picker. It writes into the field that was clicked and then
        // queries the range shown.
        requireView().findViewById<TextView>(R.id.tvStartDate).setOnClickListener { showDatePicker(requireView().findViewById<TextView>(R.id.tvStartDate)) }
        requireView().findViewById<TextView>(R.id.tvEndDate).setOnClickListener {
            showDatePicker(requireView().findViewById(R.id.tvEndDate))
        }
        requireView().findViewById<TextView>(R.id.tvCheckUser).setOnClickListener { showCheckUser() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fails with an exception if TraceManager has no client yet. Every later query goes
        // through this client.
        mTraceClient = TraceManager.traceClient!!
        mapUtil = MapUtil(mapView)
        mapUtil.baiduMap?.setOnMarkerClickListener(this)
        mapUtil.setCenter(activity!!)

        trackListener = object : OnTrackListener() {
            override fun onLatestPointCallback(response: LatestPointResponse?) {

                // Failed replies and missing or zero-coordinate points are dropped, leaving the
                // map and AppLocationManager unchanged.
                if (StatusCodes.SUCCESS != response!!.status) {
                    return
                }

                val point = response.latestPoint
                if (point == null || CommonUtil.isZeroPoint(point.location.latitude, point.location.longitude)) {
                    return
                }

                // The point is converted to map coordinates before it is stored and used to move
                // the map. If the fragment has lost its activity, the values are still stored but
                // the map update is skipped.
                val currentLatLng = LatLngUtil.convertTrace2Map(point.location)

                AppLocationManager.locTime = point.locTime
                AppLocationManager.latitude = currentLatLng.latitude
                AppLocationManager.longitude = currentLatLng.longitude

                mapUtil.updateStatus(currentLatLng, true, activity ?: return)
            }

        }

        // Receives the real-time location that getCurrentLocation requests when no network is
        // available.
        entityListener = object : OnEntityListener() {

            override fun onReceiveLocation(location: TraceLocation?) {
                if (StatusCodes.SUCCESS != location!!.status
                        || CommonUtil.isZeroPoint(location.latitude, location.longitude)) {
                    return
                }

                val currentLatLng = LatLngUtil.convertTraceLocation2Map(location)

                // A conversion that yields null is ignored like a failed reply.
                if (currentLatLng == null) {
                    return
                }
                val locTime = location.time
                // This time goes through CommonUtil.toTimeStamp, while the latest point's locTime
                // is stored unchanged.
                AppLocationManager.locTime = CommonUtil.toTimeStamp(locTime)
                AppLocationManager.latitude = currentLatLng.latitude
                AppLocationManager.longitude = currentLatLng.longitude

                mapUtil.updateStatus(currentLatLng, true, activity ?: return)
            }

        }

        // The current position is requested before any history, so the map has a location even
        // when the track turns out empty.
        getCurrentLocation(entityListener, trackListener)

        // Built once and reused by every query; queryHistoryTrack overwrites its times, entity,
        // options and paging each time.
        historyTrackRequest = HistoryTrackRequest(tag(), 161452L, UserManager.user?.userId)
        historyTrackListener = object : OnTrackListener() {
            override fun onHistoryTrackCallback(response: HistoryTrackResponse) {
                Timber.d("HistoryTrackResponse = $response")
                val total = response.total
                // A failed reply and an empty track are handled alike. The map is cleared and only
                // the latest position is fetched again.
                if (StatusCodes.SUCCESS != response.status) {
                    mapView.map.clear()
                    getCurrentLocation(entityListener, trackListener)
                } else if (total == 0) {
                    mapView.map.clear()
                    getCurrentLocation(entityListener, trackListener)
                } else {
                    // Each query starts at page 1; later pages add to its points.
                    if (pageIndex == 1) trackPoints.clear()
                    if (null != response.trackPoints) {
                        response.trackPoints
                                .filterNot { CommonUtil.isZeroPoint(it.location.latitude, it.location.longitude) }
                                .forEach { trackPoints.add(LatLngUtil.convertTrace2Map(it.location)) }
                    }
                    // More points than fetched so far: request the next page
                    if (total > pageSize * pageIndex) {
                        // Advance to the next page before re-querying the same window, since
                        // queryHistoryTrack copies pageIndex into the request. With 12000 points
                        // and 5000 per page, page 1 covers 5000 and page 2 covers 10000, so page 3
                        // is fetched and then drawn because 12000 is not above 15000.
                        historyTrackRequest.pageIndex = ++pageIndex
                        queryHistoryTrack(historyTrackRequest.startTime, historyTrackRequest.endTime)
                    } else {
                        // Drawing happens once, after the last page, with every point gathered
                        // across the pages.
                        mapUtil.drawHistoryTrack(trackPoints, sortType)
                    }
                }
            }
        }
        // Starts the first query with the default twelve-hour window ending now.
        pageIndex = 1
        queryHistoryTrack()
    }

    private fun showCheckUser() {
        // Choosing a user sets currentUserId, which queryHistoryTrack copies into the request. It
        // then starts a fresh query from page 1 with the default twelve-hour window, not the dates
        // shown.
        val checkUserFragment = CheckUserFragment.newInstance(userList)
        checkUserFragment.setOnItemClickListener(object : RVItemClickListener {
            override fun onClick(view: View, position: Int) {
                // The clicked row's tag has to be a User; the cast throws otherwise.
                val currentUser = view.tag as User
                currentUserId = currentUser.userId
                Timber.d(currentUserId)
                requireView().findViewById<TextView>(R.id.tvCheckUser).text = currentUser.userName
                historyTrackRequest.entityName = currentUser.userId
                pageIndex = 1
                queryHistoryTrack()
            }

            override fun onLongClick(view: View?, position: Int) {

            }

        })
        checkUserFragment.show(childFragmentManager, "")
    }

    @SuppressLint("SetTextI18n")
    private fun showDatePicker(tv: TextView) {
        val picker = DatePicker(activity)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(activity, 10f))
        picker.setRangeEnd(2111, 1, 11)
        picker.setRangeStart(2018, 3, 11)
        // The ranges and selected date are fixed on every call, so the picker does not open on the
        // date already shown in tv.
        picker.setSelectedItem(2018, 3, 28)
        picker.setResetWhileWheel(false)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                // The picker's year, month and day strings are joined with dashes;
                // queryChosenDates later parses this text back into a timestamp.
                tv.text = "$year-$month-$day"
                // Both fields are read again, so changing either date queries the whole shown
                // range.
                queryChosenDates()
            }
        })
        picker.show()
    }

    /** The shown dates (yyyy-MM-dd) as whole days: the start date's first to the end date's last second. */
    private fun queryChosenDates() {
        val startTime = CommonUtil.toTimeStamp(requireView().findViewById<TextView>(R.id.tvStartDate).text.toString() + " 00:00:00")
        val endTime = CommonUtil.toTimeStamp(requireView().findViewById<TextView>(R.id.tvEndDate).text.toString() + " 23:59:59")

        pageIndex = 1
        queryHistoryTrack(startTime, endTime)
    }

    /**
     * Defaults are in seconds and are computed at call time. With the clock at 1,000,000 s, start
     * is 1,000,000 − 43,200 = 956,800 and end is 1,000,000.
     */
    private fun queryHistoryTrack(startTime: Long = System.currentTimeMillis() / 1000 - 12 * 60 * 60, endTime: Long = System.currentTimeMillis() / 1000) {
        historyTrackRequest.startTime = startTime
        historyTrackRequest.endTime = endTime
        historyTrackRequest.entityName = currentUserId
        // Each call asks for a processed track. A fresh option object turns on denoising,
        // vacuating and map matching, with a radius threshold of 100 and walking mode.
        historyTrackRequest.isProcessed = true
        val processOption = ProcessOption()
        processOption.isNeedDenoise = true
        processOption.isNeedVacuate = true
        processOption.setNeedMapMatch(true)
        processOption.setRadiusThreshold(100)
        processOption.transportMode = TransportMode.walking
        historyTrackRequest.processOption = processOption
        // The page comes from the field, so callers set pageIndex before calling.
        historyTrackRequest.pageIndex = pageIndex
        historyTrackRequest.pageSize = pageSize
        // The reply goes to historyTrackListener, which may call this method again for the next
        // page.
        mTraceClient.queryHistoryTrack(historyTrackRequest, historyTrackListener)
    }

    /**
     * All three listeners are assigned in onActivityCreated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var entityListener: OnEntityListener
    private lateinit var trackListener: OnTrackListener
    private lateinit var historyTrackListener: OnTrackListener

    private fun getCurrentLocation(entityListener: OnEntityListener, trackListener: OnTrackListener) {
        // Nothing is requested when the fragment has no activity. With network, the denoised
        // latest point for currentUserId is asked for; without it, a real-time location request
        // goes to entityListener.
        if (BitmapManager.isNetworkAvailable(activity ?: return)) {
            val request = LatestPointRequest(tag(), 161452L, currentUserId)
            val processOption = ProcessOption()
            processOption.isNeedDenoise = true
            processOption.setRadiusThreshold(100)
            request.processOption = processOption

            mTraceClient.queryLatestPoint(request, trackListener)
        } else {
            val request = LocRequest(161452L)
            mTraceClient.queryRealTimeLoc(request, entityListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is paused, resumed and destroyed together with the fragment.
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Always returns false for every marker.
        return false
    }
}
