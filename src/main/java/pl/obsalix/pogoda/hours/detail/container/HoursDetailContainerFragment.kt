/*
 * Shows hourly weather details inside a bottom sheet, using a pager of hour pages kept in step
 * with a navigation strip, a toolbar title, a loader, an error view and an old-data snackbar. User
 * actions (page changes, alert clicks, retries, refresh) go to the view model as events. The view
 * model answers with view states, drawn by render, and with one-off effects, handled by
 * handleViewEffect. onViewCreated sets up the font span, the snackbar container and the presenter,
 * so it must run before render, updateToolbarTitle or createStickyView.
 */
package pl.obsalix.pogoda.hours.detail.container

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AppScreen
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import app.icons.CustomTypefaceSpan
import app.icons.DateFormats
import app.icons.OldDataSnackbar
import com.google.android.play.core.appupdate.ViewHelpers
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_hours_detail_container.*
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.detail.DateTimeWeatherViewModelFactory
import pl.obsalix.pogoda.detail.DetailNavigationItem
import pl.obsalix.pogoda.navigation.sheet.BaseSheetFragment
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class HoursDetailContainerFragment: BaseSheetFragment<HoursDetailReducer.ViewState, HoursDetailReducer.Effect>(R.layout.fragment_hours_detail_container) {

    private val navArgs: HoursDetailContainerFragmentArgs by navArgs()
    /**
     * The factory takes the date-time and the whole-day flag from the navigation arguments, so
     * those arguments are read when the view model is first created.
     */
    override val viewModel: HoursDetailContainerViewModel by viewModels {
        DateTimeWeatherViewModelFactory(
                navArgs.selectedDateTime,
                navArgs.showEntireDayWeather
        )
    }

    private var snackBarPresenter: OldDataSnackbar? = null

    /**
     * Counts page selections that were not skipped, not the page index. It names the tracked swipe
     * event, so the second counted selection sends "swipe_1".
     */
    var pagerPosition: Int = 0
    var currentPosition: Int = 0
    /**
     * When true, the next page selection is neither tracked nor counted. onPageSelected then
     * resets it, so a skip covers only one selection.
     */
    var skipTrackingSwipe: Boolean = false

    private lateinit var regularFontSpan: CustomTypefaceSpan

    private var snackBarContainer: View? = null

    override fun refreshContent() {
        super.refreshContent()
        // Sends Reset, the same event as the snackbar and error-view retry actions, so a refresh
        // reloads through the view model.
        viewModel.handleViewEvent(HoursDetailReducer.Event.Reset)
    }

    /**
     * Builds a title such as "14:00 / <day label>, <day-month>" from the hour, a relative day
     * label and a day-month date.
     */
    private fun updateToolbarTitle(dateTime: LocalDateTime, timezoneId: String) {
        val toolbar = this.toolbar
        val hourTime = dateTime.format(DateTimeFormatter.ofPattern("HH:00"))
        val extendedHourTime =
                ViewHelpers.relativeDayLabel(toolbar.context, timezoneId.getLocalDateTime(), dateTime)
        val monthTime = dateTime.format(DateFormats.dayMonthFormat)
        val fullTimeString = "$hourTime / $extendedHourTime, $monthTime"
        // Everything after the hour is drawn with the regular font
        val labelBuilder = SpannableStringBuilder(fullTimeString).apply {
            // With "14:00" the span starts at index 5, so only the hour keeps the toolbar's
            // default font. INCLUSIVE_INCLUSIVE lets text inserted at either end take the span
            // too.
            setSpan(regularFontSpan, hourTime.length, fullTimeString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        toolbar.setSpannableLabel(labelBuilder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and dropping view-bound references lets the old view be released
        // while the fragment lives on. Until onViewCreated runs again, render would throw on
        // snackBarPresenter.
        hoursDetailViewPager.adapter = null
        snackBarContainer = null
        snackBarPresenter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val regularFont = ResourcesCompat.getFont(requireContext(), R.font.roboto_regular)
        // getFont returns null when the font cannot be loaded, and the assertion then throws.
        regularFontSpan = CustomTypefaceSpan(regularFont!!)
        snackBarContainer = inflateView(R.layout.view_weather_snack_bar_container)
        // An alert click sends an analytics event, then AlertClick with the whole list and the
        // clicked alert. The NavigateToAlerts effect carries the same kind of data.
        val adapter = HoursDetailAdapter { alerts, alert ->
            ScreenTracker.sendEvent(AnalyticsEvent.HOUR_DETAILS_CLICK_ALERT, requireContext())
            viewModel.handleViewEvent(HoursDetailReducer.Event.AlertClick(alerts, alert))
        }
        hoursDetailViewPager.adapter = adapter
        // The adapter is given the view's lifecycle rather than the fragment's, so its lifetime
        // ends with the view.
        adapter.lifecycleOwner = viewLifecycleOwner.lifecycle
        hoursDetailViewPager.adapter = adapter
        hoursDetailViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The first selection is the initial page, so only later ones are tracked as swipes
                if (!skipTrackingSwipe) {
                    // The first counted selection is only counted. For example, selections go 0
                    // (untracked) to 1, then send swipe_1 and go to 2.
                    if (pagerPosition > 0) {
                        val notes = arrayOf(
                            "Szczegoly_godziny",
                            "swipe",
                            "tabbar",
                            "swipe_$pagerPosition"
                        )
                        val name = AnalyticsEvent.buildEventName(notes)
                        ScreenTracker.sendEventWithScreen(
                            events = notes,
                            eventName = name,
                            context = requireContext(),
                            gemiusScreen = AppScreen.HOURS_TABLE.gemiusScreen
                        )
                    }
                    pagerPosition++
                }
                skipTrackingSwipe = false
                // Every selection, tracked or not, is forwarded with the Pager source, so the
                // MoveToPosition effect will not move the pager again.
                viewModel.handleViewEvent(HoursDetailReducer.Event.SelectPosition(position, HoursDetailReducer.Event.PositionSource.Pager))
            }
        })
        toolbar.onLeftIconClicked = {
            collapseSheet()
        }
        // Must come after snackBarContainer is inflated, because the assertion throws on null.
        snackBarPresenter = OldDataSnackbar(snackBarContainer!!, requireContext())
        ScreenTracker.trackScreen(
            AppScreen.HOUR_DETAILS,
            requireContext()
        )
    }

    override fun handleViewEffect(viewEffect: HoursDetailReducer.Effect) {
        when (viewEffect) {
            is HoursDetailReducer.Effect.MoveToPosition -> {
                val position = viewEffect.position
                val source = viewEffect.source
                // The pager already shows a page it chose itself, so it is only moved for other
                // sources, without animation. The same rule keeps the navigation strip from being
                // reset when it was the source.
                if (source != HoursDetailReducer.Event.PositionSource.Pager) {
                    hoursDetailViewPager.setCurrentItem(position, false)
                }
                if (source != HoursDetailReducer.Event.PositionSource.BottomNavigation) {
                    detail_navigation_view.setCurrent(position)
                }
                updateToolbarTitle(viewEffect.date, viewEffect.timezoneId)
            }
            is HoursDetailReducer.Effect.NavigateToAlerts -> {
                // Domain alerts and the place are turned into parcelable forms so they can travel
                // as navigation arguments.
                findNavController().navigate(ActionHourlyWeatherFragmentToAlertsFragment(
                    alerts = viewEffect.alerts.map { it.toParcelableAlert() }.toTypedArray(),
                    alert = viewEffect.alert.toParcelableAlert(),
                    place = viewEffect.place.toParcelable()
                ))
            }

            is HoursDetailReducer.Effect.SetToolbarTitle -> {
                updateToolbarTitle(viewEffect.date, viewEffect.timezoneId)
            }
        }
    }

    override fun render(viewState: HoursDetailReducer.ViewState) {
        // The old-data snackbar is updated on every state, and its action triggers a Reset.
        snackBarPresenter!!.showOldData(viewState.supplement) { viewModel.handleViewEvent(HoursDetailReducer.Event.Reset) }
        // Loading hides the pager and strip, clears the label and shows the loader. Error hides
        // the same views and the loader, then shows the error. Loaded hides the loader and error
        // view and shows the content.
        if (viewState.state == HoursDetailReducer.LoadState.Loading || viewState.state == HoursDetailReducer.LoadState.Error) {
            hoursDetailViewPager.visibility = View.GONE
            detail_navigation_view.visibility = View.GONE
            tvPlace.text = null
            toolbar.setLabel("")
        }
        if (viewState.state == HoursDetailReducer.LoadState.Error || viewState.state == HoursDetailReducer.LoadState.Loaded) {
            hourContainerLoader.visibility = View.GONE
        }
        if (viewState.state == HoursDetailReducer.LoadState.Loading || viewState.state == HoursDetailReducer.LoadState.Loaded) {
            errorView.hide()
        }
        tvPlace.text = viewState.place.city
        when (viewState.state) {
            HoursDetailReducer.LoadState.Loading -> {
                hourContainerLoader.visibility = View.VISIBLE
            }
            HoursDetailReducer.LoadState.Error -> {
                errorView.showError(
                        viewState.cause!!
                ) { viewModel.handleViewEvent(HoursDetailReducer.Event.Reset) }
            }
            HoursDetailReducer.LoadState.Loaded -> {
                hoursDetailViewPager.visibility = View.VISIBLE
                detail_navigation_view.visibility = View.VISIBLE
                val adapter = hoursDetailViewPager.adapter as HoursDetailAdapter
                // The whole list is replaced and redrawn each time the Loaded state is rendered.
                adapter.weatherItems = viewState.items
                adapter.notifyDataSetChanged()
                val navigationAdapter = detail_navigation_view.adapter
                // The strip gets one item per pager page from the same list, so one index
                // addresses both in MoveToPosition.
                navigationAdapter.items = viewState.items
                        .map { DetailNavigationItem(it.weather.dateTime, it.place.timezoneId, it.weather.isDayLight) }
                navigationAdapter.notifyDataSetChanged()
                // The click listener is created again on every Loaded render, with this fragment
                // passed to it.
                navigationAdapter.onItemClick = PositionSelectedListener(this)
            }
        }
    }

    /**
     * The snackbar container is used as the sheet's sticky view, so it must already be inflated by
     * onViewCreated.
     */
    override fun createStickyView(layout: FrameLayout): BaseSheetFragment.StickyViewMeta = BaseSheetFragment.StickyViewMeta(
            view = snackBarContainer!!
    )

}
