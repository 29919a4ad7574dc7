/*
 * Shows a day-by-day weather detail sheet whose ViewModel is created from the date-time passed in
 * the navigation arguments. The ViewModel's state goes into render, which switches between loader,
 * error and the pager with its bottom navigation strip. Swipes on the pager and taps on the strip
 * are both sent to the ViewModel as SelectPosition with their source. The MoveToPosition effect
 * that comes back updates only the control that did not start the move. View lookups go through a
 * cache and the pager adapter is detached in onDestroyView, so the cache and adapter must not
 * outlive the view.
 */
package pl.obsalix.pogoda.days.detail.container

import alert.Alert
import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.play.core.appupdate.ViewHelpers
import androidx.navigation.fragment.findNavController
import app.icons.DateFormats
import app.icons.OldDataSnackbar
import java.time.LocalDateTime
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.days.detail.container.DaysDetailReducer.ViewAction
import pl.obsalix.pogoda.days.detail.item.DaysDetailWeatherView
import pl.obsalix.pogoda.detail.DetailLoaderView
import pl.obsalix.pogoda.detail.DetailNavigationComponent
import pl.obsalix.pogoda.detail.DetailNavigationItem
import pl.obsalix.pogoda.detail.LocalDateTimeViewModelFactory
import pl.obsalix.pogoda.navigation.sheet.BaseSheetFragment
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.views.ErrorView

class DaysDetailContainerFragment : BaseSheetFragment<DaysDetailReducer.ViewState, DaysDetailReducer.ViewEffect>(R.layout.fragment_days_detail_container) {

    private val navArgs: ContainerFragmentArgs by navArgs()
    override val viewModel: DaysDetailContainerViewModel by viewModels {
        // The selected date-time from the navigation arguments becomes the ViewModel's starting
        // point.
        LocalDateTimeViewModelFactory(navArgs.selectedDateTime)
    }

    /**
     * Counts page selections that were not skipped. The first one sends no event because the count
     * is still 0, the second sends "swipe_1", the third "swipe_2", and so on.
     */
    private var swipeCount = 0
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Only non-null lookups are stored, so a missing view is searched again on the next call.
     * Before the view exists the result is null, and the casts at the call sites then throw.
     */
    private fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this@DaysDetailContainerFragment.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
                return view
            }
        }
        return view
    }

    var selectedIndex = 0
    /**
     * When true, the next page selection skips counting and analytics, then resets the flag. That
     * selection is still forwarded to the ViewModel.
     */
    var ignoreNextPageChange = false
    private var snackBarController: OldDataSnackbar? = null
    private var snackBarContainer: View? = null
    /**
     * Filled in onDestroyView from the visible page and handed to the next adapter, so a recreated
     * page can restore its scroll position for that date id.
     */
    private var savedScrollState: DaysDetailWeatherView.ScrollState? = null

    override fun refreshContent() {
        super.refreshContent()
        viewModel.onViewEvent(DaysDetailReducer.ViewAction.Refresh)
    }

    override fun handleViewEffect(event: DaysDetailReducer.ViewEffect) {
        when (event) {
            is DaysDetailReducer.ViewEffect.NavigateToAlerts -> {
                ViewHelpers.navigateIfActionExists(
                    findNavController(),
                    AlertsNavigationAction(
                        event.alerts.map { it.toParcelableAlert() }.toTypedArray(),
                        event.alert.toParcelableAlert(),
                        event.place.toParcelable()
                    )
                )
            }
            is DaysDetailReducer.ViewEffect.NavigateToWeather24H ->
                ViewHelpers.navigateIfActionExists(findNavController(), HourlyNavigationAction(event.datetime.toString(), true))

            is DaysDetailReducer.ViewEffect.SetToolbarTitle -> {
                setDayLabel(event.date, event.timezoneId)
            }
            is DaysDetailReducer.ViewEffect.MoveToPosition -> {
                // Skipping the source control avoids a loop: setting the pager from a pager event
                // would fire onPageSelected and send SelectPosition again. The jump is not
                // animated because smoothScroll is false.
                if (event.source != ViewAction.PositionSource.Pager) {
                    (findViewCached(R.id.daysDetailViewPager) as ViewPager2)
                        .setCurrentItem(event.position, false)
                }
                // Likewise the strip is only moved when the change did not come from the strip
                // itself.
                if (event.source != ViewAction.PositionSource.BottomNavigation) {
                    (findViewCached(R.id.detail_navigation_view) as DetailNavigationComponent)
                        .setCurrent(event.position)
                }
                setDayLabel(event.date, event.timezoneId)
            }
        }
    }

    /**
     * The relative day name is worked out against "now" at the place, taken from the timezone
     * string via getLocalDateTime. It is then joined with the day-month date, giving something
     * like "<day name>, <date>".
     */
    private fun setDayLabel(it: LocalDateTime, placeTimeOffset: String) {
        val toolbar = (findViewCached(R.id.toolbar) as DoubleIconToolbar)
        val dayName = ViewHelpers.relativeDayLabel(toolbar.context, placeTimeOffset.getLocalDateTime(), it)
        val formatter = DateFormats.dayMonthFormat
        val toolbarText = "$dayName, ${it.format(formatter)}"
        toolbar.setLabel(toolbarText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated here because createStickyView and the snackbar controller both dereference it
        // with !!, and would throw if it were still null.
        snackBarContainer = inflateView(R.layout.view_weather_snack_bar_container)

        val onAlertClick = { allAlerts: List<Alert>, selectedAlert: Alert ->
            ScreenTracker.trackEvent(AnalyticsEvent.DAY_DETAILS_CLICK_ALERT, requireContext())
            viewModel.onViewEvent(
                ViewAction.AlertClick(
                    alerts = allAlerts,
                    alert = selectedAlert
                )
            )
        }
        val onWeather24HClick = { datetime: LocalDateTime ->
            viewModel.onViewEvent(ViewAction.Weather24HClick(datetime))
        }
        // The adapter gets the scroll state saved by the previous view and follows the view
        // lifecycle, not the fragment's.
        val detailAdapter =
            DaysDetailAdapter(onAlertClick, onWeather24HClick, savedScrollState)
                .apply { lifecycleOwner = viewLifecycleOwner.lifecycle }
        (findViewCached(R.id.daysDetailViewPager) as ViewPager2).adapter = detailAdapter
        (findViewCached(R.id.daysDetailViewPager) as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (ignoreNextPageChange) {
                    ignoreNextPageChange = false
                } else {
                    if (swipeCount > 0) {
                        val parts = arrayOf("Szczegoly_dnia", "swipe", "tabbar", "swipe_$swipeCount")
                        val eventName = AnalyticsEvent.buildEventName(parts)
                        ScreenTracker.sendEventWithScreen(
                            parts, eventName, requireContext(), AppScreen.DAYS_TABLE.screenName
                        )
                    }
                    // The count rises after the event is sent, so each event reports how many
                    // selections came before it.
                    swipeCount++
                }
                viewModel.onViewEvent(
                    ViewAction.SelectPosition(
                        position,
                        ViewAction.PositionSource.Pager
                    )
                )
            }
        })

        (findViewCached(R.id.toolbar) as DoubleIconToolbar).apply {
            onLeftIconClicked = { collapseSheet() }
        }

        // render uses this controller with !!, so render may only run between onViewCreated and
        // onDestroyView.
        snackBarController = OldDataSnackbar(snackBarContainer!!, requireContext())
        ScreenTracker.trackScreen(AppScreen.DAY_DETAILS, requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (findViewCached(R.id.daysDetailViewPager) as ViewPager2).apply {
            // Only the page at currentItem is saved. A holder without a dateId leaves
            // savedScrollState as it was.
            val adapter = this.adapter as DaysDetailAdapter
            val holder =
                adapter.viewsByPosition[currentItem] as DaysDetailWeatherView?
            if (holder != null) {
                savedScrollState = holder.dateId?.let {
                    DaysDetailWeatherView.ScrollState(
                        it,
                        (holder.findCachedView(R.id.dayDetailNestedScroll) as NestedScrollView).scrollY
                    )
                }
            }
            // The position map and the adapter are both released, so the pager no longer holds
            // page views from the destroyed hierarchy.
            adapter.viewsByPosition.clear()
            this.adapter = null
        }
        snackBarContainer = null
        snackBarController = null
        // Cleared last because the lookups above still go through the cache. Leaving it filled
        // would return views of the old hierarchy after recreation.
        viewCache.clear()
    }

    override fun render(state: DaysDetailReducer.ViewState) {
        snackBarController!!.showOldData(state.supplement, OnRetryAction(this))
        // Loading and Error both hide the pager and strip and blank the toolbar label.
        if (state.state == DaysDetailReducer.LoadState.Loading || state.state == DaysDetailReducer.LoadState.Error) {
            (findViewCached(R.id.daysDetailViewPager) as ViewPager2).visibility = View.GONE
            (findViewCached(R.id.detail_navigation_view) as DetailNavigationComponent).visibility = View.GONE
            (findViewCached(R.id.tvPlace) as TextView).text = null
            (findViewCached(R.id.toolbar) as DoubleIconToolbar).setLabel("")
        }
        // Error and Loaded hide the loader, and Loading and Loaded hide the error view. Each state
        // then shows its own view in the when below.
        if (state.state == DaysDetailReducer.LoadState.Error || state.state == DaysDetailReducer.LoadState.Loaded) {
            (findViewCached(R.id.dayContainerLoader) as DetailLoaderView).visibility = View.GONE
        }
        if (state.state == DaysDetailReducer.LoadState.Loading || state.state == DaysDetailReducer.LoadState.Loaded) {
            (findViewCached(R.id.errorView) as ErrorView).hide()
        }
        (findViewCached(R.id.tvPlace) as TextView).text = state.place.city
        when (state.state) {
            DaysDetailReducer.LoadState.Loaded -> {
                (findViewCached(R.id.daysDetailViewPager) as ViewPager2).visibility = View.VISIBLE
                (findViewCached(R.id.detail_navigation_view) as DetailNavigationComponent).visibility = View.VISIBLE

                ((findViewCached(R.id.daysDetailViewPager) as ViewPager2).adapter as DaysDetailAdapter).apply {
                    // The whole list is replaced and notifyDataSetChanged rebinds every page, with
                    // no per-item diff.
                    this.items = state.items
                    this.notifyDataSetChanged()
                }

                (findViewCached(R.id.detail_navigation_view) as DetailNavigationComponent).apply {
                    // Each strip entry uses the start of that forecast day in the place's
                    // timezone. isDayLight is always true here.
                    this.adapter.items = state.items.map {
                        DetailNavigationItem(
                            date = it.daily.date.atStartOfDay(),
                            timezoneId = it.place.timezoneId,
                            isDayLight = true
                        )
                    }
                    this.adapter.notifyDataSetChanged()
                    // A new click handler is set on every Loaded render. It refers back to this
                    // fragment.
                    this.adapter.onItemClick = TabSelectedHandler(this@DaysDetailContainerFragment)
                }
            }
            DaysDetailReducer.LoadState.Loading ->
                (findViewCached(R.id.dayContainerLoader) as DetailLoaderView).visibility = View.VISIBLE
            DaysDetailReducer.LoadState.Error ->
                (findViewCached(R.id.errorView) as ErrorView).showError(
                    state.cause!!, OnReloadAction(this)
                )
        }
    }

    /**
     * The snackbar container is pinned as the sheet's sticky view. It must already be inflated by
     * onViewCreated.
     */
    override fun createStickyView(layout: FrameLayout): BaseSheetFragment.StickyViewMeta =
        BaseSheetFragment.StickyViewMeta(snackBarContainer!!)
}
