/*
 * Shows a two-bar chart of vehicle counts fetched from the server, and offers two ways to open a
 * single record: scanning a QR code, or opening the query list from the menu. onCreate first draws
 * the chart with zero-height bars, then requests the counts, and a successful response replaces
 * the chart data. The scanner is started for a result under REQ_ZXING, and onActivityResult passes
 * its decoded string as the id to UnVehicleDisplayActivity.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getUnVehicleApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.ui.zxing.ZxingActivity2

import kotlinx.android.synthetic.main.activity_unvehicle_main.*

import timber.log.Timber

class UnVehicleMainActivity : TfBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unvehicle_main)
        // The chart is configured before reqData because the response handler only swaps
        // chart.data and relies on the axis and legend setup already being in place.
        initQueryButton()
        initChart()
        reqData()
    }


    private fun initQueryButton() {
        btnQuery.setOnClickListener {
            startActivityForResult(Intent(activity, ZxingActivity2::class.java), REQ_ZXING)
        }
    }

    private fun initChart() {
        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(true)
        chart.description.isEnabled = false
        chart.setPinchZoom(false)
        chart.setDrawGridBackground(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(false)
        // Granularity 1 keeps labels at whole x values; the formatter gives x = 1 the first label
        // and every other value, including 2, the second.
        chart.xAxis.granularity = 1f
        chart.xAxis.valueFormatter = IAxisValueFormatter { v, _ ->
            when (v.toInt()) {
                1 -> "非机动车数量"
                else -> "违规数量"
            }
        }

        chart.axisLeft.setLabelCount(4, false)
        chart.axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        chart.axisLeft.spaceTop = 20f
        // A zero minimum keeps the bars anchored at the baseline, even when both counts are zero.
        chart.axisLeft.axisMinimum = 0f

        chart.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        chart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        chart.legend.orientation = Legend.LegendOrientation.HORIZONTAL
        chart.legend.setDrawInside(false)
        chart.legend.form = Legend.LegendForm.SQUARE
        chart.legend.formSize = 9f
        chart.legend.textSize = 11f
        chart.legend.xEntrySpace = 4f

        // Two zero-height placeholder bars at x = 1 and x = 2 give the chart its shape until the
        // response arrives.
        val list = arrayListOf<BarEntry>()
        list.add(BarEntry(1f, 0f))
        list.add(BarEntry(2f, 0f))
        val set = BarDataSet(list, "车辆统计")
        chart.data = BarData(set)
    }

    private fun reqData() {
        val map = hashMapOf<String, String>()
        map["count"] = "20"
        map["name"] = ""

        addSubscription(
            getUnVehicleApi().findUnVehicleCnt(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    // Only an OK status with non-null content updates the chart; an OK status with
                    // null content changes nothing.
                    if (it.status == HttpStatus.OK) {
                        it.content?.let { c ->
                            val list = arrayListOf<BarEntry>()
                            // Missing counts fall back to 0: unVehicleCnt 5 with unVehicleCaseCnt
                            // null gives a bar of height 5 at x = 1 and one of height 0 at x = 2.
                            list.add(BarEntry(1f, c.unVehicleCnt?.toFloat() ?: 0f))
                            list.add(BarEntry(2f, c.unVehicleCaseCnt?.toFloat() ?: 0f))
                            chart.data = BarData(BarDataSet(list, "车辆统计"))
                            // Assigning new data alone does not redraw; notify and invalidate make
                            // the chart recompute its bounds and draw again.
                            chart.notifyDataSetChanged()
                            chart.invalidate()
                        }
                    } else {
                        showToast(it.message)
                    }
                }, {
                    // Network or parsing errors are logged and shown as a generic failure message.
                    Timber.d(it)
                    showToast("加载失败")
                })
        )
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_unvehicle_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_query -> {
                UnVehicleQueryListActivity.start(this, "")
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is ignored when data or its extras are null, and when the result type is
        // neither success nor failure.
        if (requestCode == REQ_ZXING) {
            val bundle = data?.extras
            bundle?.let {
                if (bundle.getInt(ZxingActivity2.RESULT_TYPE) == ZxingActivity2.RESULT_SUCCESS) {
                    val result = bundle.getString(ZxingActivity2.RESULT_STRING)
                    // A null decoded string is passed on as an empty id.
                    UnVehicleDisplayActivity.start(this, result ?: "")
                } else if (bundle.getInt(ZxingActivity2.RESULT_TYPE) == ZxingActivity2.RESULT_FAILED) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {
        private const val REQ_ZXING = 100
    }


}
