/*
 * Shows case statistics for a chosen period. onViewCreated binds the views, sets up the line chart
 * once, and then clicks the today tab. onClick marks the tapped tab as selected, turns it into a
 * period code and passes it to reqData. reqData fetches the statistics with a loading dialog
 * showing. On OK it fills the count fields and hands the per-type counts to initCharData, which
 * rebuilds the chart as one line whose x index is a case type.
 */
package com.evrilin.smartcityadmin.ui.home.statistics

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.SchedulersCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.ViewPortHandler
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CaseTypeCount
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import timber.log.Timber

class CaseStatisticsFragment : TfBaseFragment(), View.OnClickListener {

    /**
     * All views below are bound in onViewCreated, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvName: TextView
    private lateinit var tvToday: TextView
    private lateinit var tvWeekly: TextView
    private lateinit var tvMonth: TextView
    private lateinit var tvOutDateCount: TextView
    private lateinit var tvCompleteCount: TextView
    private lateinit var tvInvalidCount: TextView
    private lateinit var tvBackCount: TextView
    private lateinit var mChart: LineChart
    /**
     * Shown at the start of each reqData call and dismissed from the request callbacks.
     */
    private lateinit var loadingDialog: QMUITipDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_case_statistics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvName = view.findViewById(R.id.tvName)
        tvToday = view.findViewById(R.id.tvToday)
        tvWeekly = view.findViewById(R.id.tvWeekly)
        tvMonth = view.findViewById(R.id.tvMonth)
        tvOutDateCount = view.findViewById(R.id.tvOutDateCount)
        tvCompleteCount = view.findViewById(R.id.tvCompleteCount)
        tvInvalidCount = view.findViewById(R.id.tvInvalidCount)
        tvBackCount = view.findViewById(R.id.tvBackCount)
        mChart = view.findViewById(R.id.lineChart)

        tvToday.setOnClickListener(this)
        tvWeekly.setOnClickListener(this)
        tvMonth.setOnClickListener(this)
        // Built before the performClick at the end of this method, because that click reaches
        // reqData, which shows this dialog.
        loadingDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载").create()

        mChart.description.isEnabled = false
        mChart.setNoDataText("暂无数据")  // 空数据显示的文字

        // enable touch gestures
        mChart.setTouchEnabled(true)

        // enable scaling and dragging
        mChart.isDragEnabled = true
        mChart.setScaleEnabled(true)

        mChart.setDrawGridBackground(false)

        mChart.isScaleYEnabled = false
        mChart.setDrawBorders(true)

        // context!! throws if the fragment is detached; here it is attached because its view was
        // just created.
        mChart.setGridBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        mChart.setBackgroundColor(Color.WHITE)
        mChart.animateX(2500)

        val legend = mChart.legend

        legend.isEnabled = false

        val xAxis = mChart.xAxis
        xAxis.textSize = 11f
        xAxis.textColor = Color.BLACK
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(true)   //与x轴线平行的线，默认为true
        xAxis.setAxisMinimum(0f)
        xAxis.mAxisMaximum = 10f
        xAxis.axisLineColor =  ContextCompat.getColor(context!!, R.color.colorPrimaryDark)
        // This assignment and the textSize one below replace the values set a few lines earlier,
        // so x labels are drawn at 4f in text_black_title.
        xAxis.textColor = ContextCompat.getColor(context!!, R.color.text_black_title)
        xAxis.textSize = 4f
        // Together with granularity 1, labels fall on whole-number x values, so each label maps to
        // one entry index in initCharData.
        xAxis.setLabelCount(10, false) //设置个数
        xAxis.granularity = 1f//设置最小轴显示值的间隔

        mChart.axisRight.isEnabled = false

        val leftAxis = mChart.axisLeft

        leftAxis.textColor = ColorTemplate.getHoloBlue() //文字颜色
        leftAxis.textSize = 11f
        leftAxis.axisMinimum = 0f

        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.isGranularityEnabled = true

        leftAxis.removeAllLimitLines()//删除所有自定义的警戒线

        leftAxis.setDrawAxisLine(true)   //默认为true

        leftAxis.labelCount = 5  //坐标轴上展示的标签数
        leftAxis.isInverted = false
        leftAxis.isEnabled = true
        leftAxis.setDrawLabels(true)
        leftAxis.setDrawZeroLine(true)  //绘制零值线
        // Left-axis labels are truncated to integers, so 2.5 is drawn as "2".
        leftAxis.valueFormatter = IAxisValueFormatter { value, _ -> value.toInt().toString() }
        leftAxis.axisLineColor = ContextCompat.getColor(context!!, R.color.colorPrimaryDark)
        leftAxis.setDrawLimitLinesBehindData(false)//限制线绘制在折线的前面

        val rightAxis = mChart.axisRight

        rightAxis.isEnabled = false

        // Runs onClick with tvToday, so the first load uses period "1" and the today tab starts
        // selected.
        tvToday.performClick()
    }

    override fun onClick(v: View) {
        // All three tabs are cleared first, so exactly one tab, the tapped one, ends up selected.
        tvToday.isSelected = false
        tvWeekly.isSelected = false
        tvMonth.isSelected = false
        v.isSelected = true
        // The tab id becomes the request period code: today "1", weekly "2", month "3". Any other
        // view falls back to "1".
        val datePeriod = when (v.id) {
            R.id.tvToday -> {
                "1"
            }
            R.id.tvWeekly -> {
                "2"
            }
            R.id.tvMonth -> {
                "3"
            }
            else -> "1"
        }
        reqData(datePeriod)
    }

    /**
     * Replaces whatever the chart showed before with one data set built from typeCount, in list
     * order.
     */
    private fun initCharData(typeCount: ArrayList<CaseTypeCount>) {
        // Old values are dropped and the chart is cleared, so points from the previous period
        // never mix with the new ones.
        if (mChart.data != null) {
            mChart.data.clearValues()
        }
        mChart.clear()
        // With an empty list the chart keeps no data and shows the no-data text set in
        // onViewCreated.
        if (typeCount.isEmpty()) {
            mChart.notifyDataSetChanged()
            return
        }
        // The formatter captures this typeCount. Negative values are clamped to index 0 and values
        // at or past the size give a blank label. For example, with size 3, value 1.0 shows
        // typeCount[1].caseType and value 3.0 shows "".
        mChart.xAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            val index = if (value < 0) 0f else value
            if (value >= typeCount.size) "" else typeCount[index.toInt()].caseType
        }
        var position = 0
        val entries = ArrayList<Entry>()

        //取数据动态显示
        typeCount.forEach {
            // The x value is the list position and the y value is the count. For example, counts
            // [4, 7] become points (0, 4) and (1, 7).
            entries.add(Entry(position++.toFloat(), it.count.toFloat()))
        }
        val set1 = LineDataSet(entries, "")
        set1.color = ContextCompat.getColor(context!!, R.color.colorPrimary)
        //设置圆点颜色
        set1.setCircleColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        set1.setCircleColorHole(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        set1.valueTextSize = 12f
        set1.lineWidth = 2f
        set1.circleHoleRadius = 5f
        set1.setDrawCircleHole(false)
        // Point labels show counts as integers, ignoring any fraction.
        set1.valueFormatter = object : IndexAxisValueFormatter(), IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
                return value.toInt().toString()
            }
        }
        // 不填充折线下方区域
        set1.setDrawFilled(false)
        // 实例化折线数据
        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the datasets
        //创建最终可以在图表中展示的完整数据
        val lineData = LineData(dataSets)
        // 设置数据
        mChart.data = lineData
        // Both the data and the chart are notified, so the axis ranges are recomputed for the new
        // entries before redrawing.
        mChart.data.notifyDataChanged()
        mChart.notifyDataSetChanged()
    }

    /**
     * datePeriod is the code chosen in onClick, sent as the "datePeriod" parameter.
     */
    private fun reqData(datePeriod: String) {
        loadingDialog.show()
        val params = HashMap<String, String>()
        params["datePeriod"] = datePeriod
        addSubscription(getAppApi().caseStatistics(RequestInfo(params))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate {
                    loadingDialog.dismiss()
                }
                .subscribe({
                    loadingDialog.dismiss()
                    // Any status other than OK is ignored: the text fields and chart keep the
                    // values from the previous request.
                    when (it.status) {
                        HttpStatus.OK -> {
                            if (it.content != null) {
                                it.content?.apply {
                                    val street = it.content?.street
                                    tvName.text = street
                                    val caseCount = it.content?.caseCount
                                    // If caseCount is null, each of these fields shows the text
                                    // "null", because Kotlin's toString on a null receiver returns
                                    // that string.
                                    tvCompleteCount.text = caseCount?.complete.toString()
                                    tvBackCount.text = caseCount?.back.toString()
                                    tvInvalidCount.text = caseCount?.invalid.toString()
                                    tvOutDateCount.text = caseCount?.timeout.toString()
                                    initCharData(it.content!!.typeCountSafe())
                                }
                            } else {
                                // Null content clears the chart but leaves the name and count
                                // fields unchanged.
                                initCharData(arrayListOf())
                            }
                        }
                        else -> {}
                    }
                }, {
                    loadingDialog.dismiss()
                    // On failure the error is logged at debug level and the user sees a
                    // load-failed toast. The earlier values stay on screen.
                    Timber.d(it)
                    showToast("加载失败")
                })
        )
    }

}
