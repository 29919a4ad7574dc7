/*
 * Fragment shown inside a bottom sheet that displays air-quality data for one location: a place
 * name, a CAQI level indicator with a coloured label, PM readings and a bar chart of values over
 * time. User actions go out as ScreenEvents through viewModel.onViewEvent. Incoming ViewState is
 * drawn by render, which switches between loading shimmers, an error view, a no-data view and the
 * loaded content. One-off ViewActions arrive in handleViewEffect and become a sheet collapse,
 * in-app navigation or an external browser intent. The snack bar container and the OldDataSnackbar
 * built on it live only from onViewCreated to onDestroyView, and both the sticky view and every
 * render call rely on them existing.
 */
package pl.obsalix.pogoda.air

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.chart.AirQualityChartInfo
import com.facebook.shimmer.ShimmerFrameLayout
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import java.time.LocalDateTime
import java.time.LocalTime
import kotlinx.coroutines.launch
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.air.AirQualityStateReducer.ViewState
import pl.obsalix.pogoda.navigation.sheet.BaseSheetFragment
import pl.obsalix.pogoda.views.CaqiLevelIndicatorView
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.views.ErrorView
import pl.obsalix.pogoda.views.NoDataView
import pl.obsalix.pogoda.views.PMLevelIndicatorView
import pl.obsalix.pogoda.views.PollutionLevel
import pl.obsalix.pogoda.views.charts.air_quality.AirQualityChartView
import app.icons.OldDataSnackbar
import app.icons.airQualityColor
import app.icons.airQualityLabel

/**
 * The base class is parameterised with the reducer's state and action types, so render and
 * handleViewEffect receive exactly those types.
 */
class AirQualityFragment :
    BaseSheetFragment<ViewState, AirQualityStateReducer.ViewAction>(R.layout.fragment_air_quality) {

    /**
     * The view model is scoped to this fragment by viewModels(), so it survives configuration
     * changes but not the fragment itself.
     */
    override val viewModel: AirQualityViewModel2 by viewModels()

    override val isRefreshOnResume = true

    /**
     * Both view references are nullable because they belong to the view lifecycle: they are
     * assigned in onViewCreated and cleared in onDestroyView so the fragment does not keep
     * destroyed views alive.
     */
    private var snackBarContainer: View? = null
    private var stateView: OldDataSnackbar? = null

    var lastOffset = 0f

    /**
     * The container is force-unwrapped, so this must only be called after onViewCreated has
     * inflated it and before onDestroyView clears it; otherwise it throws.
     */
    override fun createStickyView(parentView: FrameLayout): BaseSheetFragment.StickyViewMeta {
        return BaseSheetFragment.StickyViewMeta(snackBarContainer!!)
    }

    /**
     * Runs the base refresh first and then asks the view model to reload through the same Refresh
     * event that the error view's retry uses.
     */
    override fun refreshContent() {
        super.refreshContent()
        viewModel.onViewEvent(AirQualityStateReducer.ScreenEvent.Refresh)
    }

    /**
     * The tooltip is offered only while the help-tooltip preference is set, and it is launched in
     * the view lifecycle scope so the coroutine is cancelled if the view is destroyed first.
     */
    override fun onSheetCollapsed() {
        if (AppPreferences.airQualityHelpToolTipPref) {
            viewLifecycleOwner.lifecycleScope.launch {
                showTooltip()
            }
        }
    }

    /**
     * Dropping both references here pairs with their creation in onViewCreated; a later render
     * would then fail on stateView!!.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        snackBarContainer = null
        stateView = null
    }

    /**
     * Order matters here: the snack bar container is inflated first because both createStickyView
     * and the OldDataSnackbar built at the end of this method use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        snackBarContainer = inflateView(R.layout.view_air_quality_snack_bar_container)

        val toolbar = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!

        toolbar.also {
            it.setLabel(R.string.air_quality_current_lbl)
            // The left icon closes the sheet through the view model rather than directly, so
            // closing goes through the reducer and comes back as a CollapseSheet action.
            it.onLeftIconClicked = {
                viewModel.onViewEvent(AirQualityStateReducer.ScreenEvent.CloseClicked)
            }
            // The legend click is logged for analytics before the help event is sent.
            it.onRightIconClicked = {
                ScreenTracker.sendEvent(AnalyticsEvent.AIR_QUALITY_CLICK_LEGEND, requireContext())
                viewModel.onViewEvent(AirQualityStateReducer.ScreenEvent.HelpClicked)
            }
        }

        // The touch listener receives the fragment itself so it can act on this screen's state.
        view.setOnTouchListener(AirQualityScrollListener(this))

        requireView().findViewById<ImageView>(R.id.airlyIcon)!!
            .setOnClickListener {
                viewModel.onViewEvent(AirQualityStateReducer.ScreenEvent.AirlyIconClicked)
            }

        ScreenTracker.trackScreen(AppScreen.AIR_QUALITY, requireContext())
        // stateView is created last, after the container exists; render dereferences it with !! in
        // both the Loading and Loaded branches.
        stateView = OldDataSnackbar(snackBarContainer!!, requireContext())
    }

    /**
     * Stops the shimmer animation and removes both placeholders from layout. It is used by every
     * state except Loading, which starts them instead.
     */
    private fun hideShimmers() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTop)!!
            .also { it.stopShimmer(); it.visibility = View.GONE }
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerBottom)!!
            .also { it.stopShimmer(); it.visibility = View.GONE }
    }

    /**
     * The place name is set in every state, before the branch on the current state.
     */
    override fun render(viewState: ViewState) {
        requireView().findViewById<TextView>(R.id.place)!!.text = viewState.locationData.cityContext

        when (viewState.state) {
            // During loading, the top content is made invisible rather than gone so its space is
            // kept under the shimmer. The chart is hidden the same way until the loaded branch
            // reveals it.
            ViewState.State.Loading -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewTop)!!
                    .isInvisible = true
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewBottom)!!
                    .isInvisible = false
                requireView().findViewById<AirQualityChartView>(R.id.chart)!!.isInvisible = true

                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTop)!!
                    .also { it.startShimmer(); it.visibility = View.VISIBLE }
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerBottom)!!
                    .also { it.startShimmer(); it.visibility = View.VISIBLE }

                // The snack bar gets no supplement data while loading, together with a reload
                // callback.
                stateView!!.showOldData(null, AirQualityReloadCallback(this))
            }
            ViewState.State.Error -> {
                // The Error state must carry a non-null cause, because cause!! throws otherwise.
                // The retry lambda sends the same Refresh event used by refreshContent.
                val cause = viewState.cause
                requireView().findViewById<ErrorView>(R.id.errorView)!!.showError(cause!!) {
                    viewModel.onViewEvent(AirQualityStateReducer.ScreenEvent.Refresh)
                }
                hideShimmers()
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewTop)!!.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewBottom)!!.visibility =
                    View.GONE
            }
            // No data hides the error view, shows the no-pollution description and collapses both
            // content groups, as in the error case.
            ViewState.State.NoData -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
                requireView().findViewById<NoDataView>(R.id.noDataView)!!
                    .showDescription(R.string.no_pollution_data_description)
                hideShimmers()
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewTop)!!.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewBottom)!!.visibility =
                    View.GONE
            }
            ViewState.State.Loaded -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewTop)!!.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewBottom)!!.visibility =
                    View.VISIBLE
                val airQualityData = viewState.airQualityData
                // first() throws on an empty list, so the Loaded state requires at least one
                // air-quality entry. That first entry drives the indicator, the label text and its
                // colour.
                val firstItem = airQualityData.first()
                requireView().findViewById<CaqiLevelIndicatorView>(R.id.indicator)!!
                    .setIndicatorLevel(firstItem)
                requireView().findViewById<TextView>(R.id.label)!!.apply {
                    setText(airQualityLabel(firstItem.level))
                    setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            airQualityColor(firstItem.level)
                        )
                    )
                }

                val pmData = viewState.pmData

                // Each PM reading is routed to its own indicator by type. Unknown types are
                // ignored, and if a type appears twice the later entry overwrites the earlier one.
                pmData.levels.forEach {
                    when (it.pm) {
                        PmType.PM_2_5 -> {
                            requireView().findViewById<PMLevelIndicatorView>(R.id.pm2_5)!!
                                .setPMLevel(it)
                        }
                        PmType.PM_10 -> {
                            requireView().findViewById<PMLevelIndicatorView>(R.id.pm10)!!
                                .setPMLevel(it)
                        }
                        PmType.PM_1 -> {
                            requireView().findViewById<PMLevelIndicatorView>(R.id.pm1)!!
                                .setPMLevel(it)
                        }
                        else -> {}
                    }
                }

                // The PM1 row is shown only when at least one PM_1 reading is present, so a
                // location without PM1 data loses that row entirely.
                val hasPm1 = pmData.levels.any { it.pm == PmType.PM_1 }
                requireView().findViewById<Group>(R.id.pm1Group)!!.visibility =
                    if (hasPm1) View.VISIBLE else View.GONE

                requireView().findViewById<ConstraintLayout>(R.id.successGroupViewTop)!!
                    .isVisible = true
                hideShimmers()
                requireView().findViewById<AirQualityChartView>(R.id.chart)!!.let { chart ->
                    val chartDataList = airQualityData.map {
                        AirQualityChartInfo(it.dateTime, it.value)
                    }

                    // Pad a short series with empty bars up to 24 entries
                    val processedChartDataList = arrayListOf<AirQualityChartInfo>().also {
                        if (chartDataList.size < 24) {
                            repeat(24) { index ->
                                if (index < chartDataList.size) {
                                    it.add(chartDataList[index])
                                } else {
                                    it.add(AirQualityChartInfo(LocalDateTime.now(), DEFAULT_VALUE))
                                }
                            }
                        } else {
                            it.addAll(chartDataList)
                        }
                        it.trimToSize()
                    }


                    // Because the fold starts from 0, the minimum never rises above 0. For values
                    // 3, 7 and 12 the minimum is 0, and only negative values would lower it.
                    val minValue = processedChartDataList
                        .fold(0) { acc, chartInfo ->
                            if (chartInfo.value < acc) {
                                chartInfo.value
                            } else {
                                acc
                            }
                        }

                    // This fold also starts from 0, so the maximum is never below 0. For values 3,
                    // 7 and 12 it returns 12.
                    val maxValue = processedChartDataList
                        .fold(0) { acc, chartInfo ->
                            if (chartInfo.value > acc) {
                                chartInfo.value
                            } else {
                                acc
                            }
                        }

                    // The x range runs from 0 to size + 1; with 24 bars that is 0 to 25, which
                    // leaves room at both ends. Labels and the axis line are hidden.
                    chart.barChart.xAxis.apply {
                        setDrawGridLines(false)
                        setLabelCount(processedChartDataList.size)
                        axisMaximum = processedChartDataList.size.plus(1).toFloat()
                        axisMinimum = 0f
                        setDrawAxisLine(false)
                        setDrawLabels(false)
                        position = XAxis.XAxisPosition.BOTTOM
                    }

                    // The left axis runs from the minimum to the maximum plus 5, so a maximum of
                    // 12 gives 0 to 17. It uses 11 labels with a step of at least 1 and light grid
                    // lines.
                    chart.barChart.axisLeft.apply {
                        textColor = ContextCompat.getColor(chart.context, R.color.fontHeadersTable)
                        setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)

                        setDrawGridLines(true)
                        gridColor = ContextCompat.getColor(chart.context, R.color.chartBorder)
                        gridLineWidth = 0.5f

                        granularity = 1f

                        setLabelCount(11)
                        axisLineColor = ContextCompat.getColor(chart.context, R.color.chartBorder)
                        textSize = 10f

                        axisMaximum = maxValue.plus(5).toFloat()
                        axisMinimum = minValue.toFloat()
                    }

                    // Only the left axis, without a legend, is shown. Zoom on both axes is
                    // disabled.
                    chart.barChart.axisRight.isEnabled = false

                    chart.barChart.legend.isEnabled = false
                    chart.barChart.isScaleYEnabled = false
                    chart.barChart.isScaleXEnabled = false
                    chart.barChart.description = null

                    // These three dimensions size the adapter posted below, which works on the bar
                    // chart after this render call has returned.
                    val chartPadding = chart.barChart.context.resources
                        .getDimension(R.dimen.chartPadding)

                    val airQualityChartPadding = chart.barChart.resources
                        .getDimension(R.dimen.chartAirQualityPadding)

                    val chartAirQualityAdapterHeight = chart
                        .barChart.resources
                        .getDimension(R.dimen.chartAirQualityAdapterHeight)

                    chart.barChart.setFitBars(true)
                    chart.barChart.post(
                        AirQualityChartAdapter(
                            barChart = chart.barChart,
                            minChartWidth = chartPadding,
                            offset = airQualityChartPadding,
                            imageSize = chartAirQualityAdapterHeight
                        )
                    )

                    chart.barChart.setNoDataTextColor(
                        ContextCompat.getColor(
                            chart.barChart.context,
                            R.color.fontHeadersTable
                        )
                    )

                    // Tap, drag highlighting and double-tap zoom are all turned off.
                    chart.barChart.setHighlightPerTapEnabled(false)
                    chart.barChart.setHighlightPerDragEnabled(false)
                    chart.barChart.setDoubleTapToZoomEnabled(false)
                    chart.barChart.setRadius(40)

                    // One data set is built per pollution and CAQI level pair, from VERY_LOW to
                    // VERY_HIGH, and each uses the full padded list. They are combined in this
                    // order into one BarData with a bar width of 0.4.
                    val verySevereBarDataSet =
                        chart.createBarDataSet(
                            processedChartDataList,
                            PollutionLevel.VERY_LOW,
                            CAQILevel.VERY_LOW
                        )
                    val severeBarDataSet =
                        chart.createBarDataSet(
                            processedChartDataList,
                            PollutionLevel.LOW,
                            CAQILevel.LOW
                        )
                    val moderateBarDataSet =
                        chart.createBarDataSet(
                            processedChartDataList,
                            PollutionLevel.MEDIUM,
                            CAQILevel.MEDIUM
                        )
                    val goodBarDataSet =
                        chart.createBarDataSet(processedChartDataList, PollutionLevel.HIGH, CAQILevel.HIGH)
                    val veryGoodBarDataSet =
                        chart.createBarDataSet(
                            processedChartDataList,
                            PollutionLevel.VERY_HIGH,
                            CAQILevel.VERY_HIGH
                        )

                    val barData = BarData(
                        verySevereBarDataSet,
                        severeBarDataSet,
                        moderateBarDataSet,
                        goodBarDataSet,
                        veryGoodBarDataSet
                    ).apply {
                        barWidth = 0.4f
                    }
                    chart.barChart.data = barData

                    // After 50 ms the chart scrolls to the first unpadded entry whose time of day
                    // is at or after now. Only LocalTime is compared, so dates are ignored. For
                    // hourly entries from 00:00 at 14:30 the index is 15. If no entry matches,
                    // indexOfFirst returns -1 and the view moves to -1.
                    Handler(Looper.getMainLooper()).postDelayed({
                        chart.barChart.moveViewToX(
                            chartDataList
                                .indexOfFirst { it.date.toLocalTime() >= LocalTime.now() }
                                .toFloat()
                        )
                    }, 50)

                    // The chart hidden during loading is revealed after the same delay. Safe calls
                    // are used so nothing happens if the view has been destroyed by then.
                    requireView().findViewById<AirQualityChartView>(R.id.chart)!!
                        .postDelayed({
                            view?.findViewById<AirQualityChartView>(R.id.chart)?.isVisible = true
                        }, 50)
                }

                // The loaded branch passes the state's supplement and a refresh callback, unlike
                // the loading branch, which passes null and a reload callback.
                stateView!!.showOldData(viewState.supplement, AirQualityRefreshCallback(this))
            }
        }
    }

    /**
     * Each action from the reducer maps to exactly one UI effect, and the when covers all three.
     */
    override fun handleViewEffect(viewEffect: AirQualityStateReducer.ViewAction) {
        when (viewEffect) {
            AirQualityStateReducer.ViewAction.CollapseSheet -> collapseSheet()
            AirQualityStateReducer.ViewAction.OpenHelp ->
                findNavController().navigate(
                    ActionOnlyNavDirections(R.id.action_airQualityFragment_to_airQualityHelpFragment)
                )
            // The site address comes from a string resource and opens through an ACTION_VIEW
            // intent. startActivity throws ActivityNotFoundException when no app can handle the
            // URI.
            AirQualityStateReducer.ViewAction.OpenAirlySite -> startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.airly_site_url)))
            )
        }
    }

    private companion object {
        /**
         * DEFAULT_VALUE is the value given to padding bars when the series is shorter than 24
         * entries.
         */
        const val DEFAULT_VALUE = 0
    }
}
