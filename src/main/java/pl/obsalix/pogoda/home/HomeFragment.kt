/*
 * Renders the home weather screen from a ViewState and turns each NavigationEvent into a bottom
 * sheet, a bottom-navigation tab switch or a NavController step. HomeViewModel is built from the
 * current_language string and feeds render, which first updates parts shared by every state and
 * then branches on LoadState. Loading and Error toggle the sections' loading placeholders and
 * reset the scroll. Loaded binds each section in turn. The snackbar helper lives from
 * onViewCreated to onDestroyView, so render must only run while the view exists; swipe-to-refresh
 * goes through logRefresh to the view model's RefreshClick event.
 */
package pl.obsalix.pogoda.home

import ads.AdPlacement
import ads.AdsManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import navigation.BaseNavigationFragment
import navigation.BottomNavTab
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.play.core.appupdate.ViewHelpers
import app.icons.DateFormats
import app.icons.OldDataSnackbar
import app.icons.WeatherType
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.launch
import logging.AppLogger
import pl.obsalix.pogoda.ActionGlobalIndicatorFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.home.WeatherViewStateHelper.LoadState
import pl.obsalix.pogoda.home.WeatherViewStateHelper.NavigationEvent
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewState
import pl.obsalix.pogoda.indicators.DiffCallback
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation
import pl.obsalix.pogoda.navigation.sheet.ActionEmptyRootSheetFragmentToAlertsFragment
import pl.obsalix.pogoda.navigation.sheet.ActionEmptyRootSheetFragmentToDailyWeatherFragment
import pl.obsalix.pogoda.navigation.sheet.ActionEmptyRootSheetFragmentToHourlyWeatherFragment
import pl.obsalix.pogoda.navigation.sheet.SheetLayout
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.views.AirQualityView
import pl.obsalix.pogoda.views.IndicatorsGridComponent
import pl.obsalix.pogoda.views.MainInfoComponent
import pl.obsalix.pogoda.views.alerts.AlertsListComponent
import pl.obsalix.pogoda.views.charts.air_quality.AirQualityGraphSmall
import pl.obsalix.pogoda.views.charts.sunrise.SunriseView
import pl.obsalix.pogoda.views.weatherlist.WeatherListAdapter

class HomeFragment : BaseNavigationFragment<ViewState, NavigationEvent>(R.layout.fragment_home) {

    /**
     * The view model is created lazily through a factory that receives the current_language string
     * resource, so its first access must come after attachment, because requireContext throws
     * otherwise.
     */
    override val viewModel by viewModels<HomeViewModel> {
        AppLanguageViewModelFactory(
            requireContext().getString(R.string.current_language)
        )
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; render dereferences it with !!, so a
     * render outside that window throws.
     */
    private var snackbarHelper: OldDataSnackbar? = null

    /**
     * Each event takes one of three routes: open the activity's SheetLayout with nav directions,
     * switch the PogodaBottomNavigation tab, or navigate with this fragment's NavController. The
     * !! lookups require the activity layout to contain both sheetLayout and bottomNav.
     */
    override fun handleViewEffect(effect: NavigationEvent) {
        when (effect) {
            NavigationEvent.NavigateToAirQuality -> {
                // The air quality sheet carries no arguments, so a bare ActionOnlyNavDirections is
                // enough.
                getMainActivity().findViewById<SheetLayout>(R.id.sheetLayout)!!.openSheet(
                    ActionOnlyNavDirections(R.id.action_emptyRootSheetFragment_to_airQualityFragment)
                )
            }

            NavigationEvent.NavigateToHours240 -> {
                getMainActivity().findViewById<PogodaBottomNavigation>(R.id.bottomNav)!!.navigateToPage(
                    BottomNavTab.H240,
                    null
                )
            }

            is NavigationEvent.NavigateToHourlyWeather -> {
                // The selected date-time crosses as its toString text, so the receiving fragment
                // must parse that same format back.
                getMainActivity().findViewById<SheetLayout>(R.id.sheetLayout)!!.openSheet(
                    ActionEmptyRootSheetFragmentToHourlyWeatherFragment(
                        effect.selectedDateTime.toString(),
                        false
                    )
                )
            }

            NavigationEvent.NavigateToDays45 -> {
                getMainActivity().findViewById<PogodaBottomNavigation>(R.id.bottomNav)!!.navigateToPage(
                    BottomNavTab.D45,
                    null
                )
            }

            is NavigationEvent.NavigateToDailyWeather -> {
                getMainActivity().findViewById<SheetLayout>(R.id.sheetLayout)!!.openSheet(
                    ActionEmptyRootSheetFragmentToDailyWeatherFragment(effect.selectedDateTime.toString())
                )
            }

            NavigationEvent.NavigateToIndicators -> {
                getMainActivity().findViewById<PogodaBottomNavigation>(R.id.bottomNav)!!.navigateToPage(
                    BottomNavTab.INDICATORS,
                    null
                )
            }

            is NavigationEvent.NavigateToAlerts -> {
                val activity = getMainActivity()
                // Alerts become parcelable so they can travel as navigation arguments; the full
                // list, the clicked alert and the place are passed separately.
                val alertItems = effect.alerts.map { it.toParcelableAlert() }.toTypedArray()
                val alert = effect.data.toParcelableAlert()
                activity.findViewById<SheetLayout>(R.id.sheetLayout)!!.openSheet(
                    ActionEmptyRootSheetFragmentToAlertsFragment(
                        alertItems,
                        alert,
                        effect.place.toParcelable()
                    )
                )
            }

            is NavigationEvent.NavigateToIndicator -> {
                // Unlike the other events, this one moves within the fragment's own navigation
                // graph through a global action rather than the sheet.
                findNavController().navigate(
                    ActionGlobalIndicatorFragment(effect.data.indicator)
                )
            }
        }
    }

    /**
     * Order per call: snackbar and refresh spinner for every state, then the scroll coroutine,
     * then binding by LoadState, and last the indicators grid, which is bound after the when and
     * so also in Loading and Error.
     */
    public override fun render(state: ViewState) {
        snackbarHelper!!.showOldData(state.supplement, RefreshLambda(this))
        // The swipe spinner is stopped for every state, Loading included.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.setRefreshing(false)

        // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            ScrollListenerCoroutine(this@HomeFragment, state)()
        }

        when (state.state) {
            // setContentVisible passes its first argument straight to setLoading, so Loading
            // switches placeholders on and Error switches them off; the video player is left alone
            // when isPlayerHidden is set.
            LoadState.Loading -> {
                setContentVisible(true, state.isPlayerHidden)
                requireView().findViewById<NestedScrollView>(R.id.scrollView)!!.scrollTo(0, 0)
                errorView.hide()
            }

            LoadState.Error -> {
                // An Error state must carry a non-null cause, or this throws before anything is
                // shown.
                val cause = state.cause!!
                setContentVisible(false, state.isPlayerHidden)
                errorView.showError(cause, HomeRefreshAction(this))
                requireView().findViewById<NestedScrollView>(R.id.scrollView)!!.scrollTo(0, 0)
            }

            LoadState.Loaded -> {
                errorView.hide()
                // set main component data
                state.mainComponentData?.let { data ->
                    with(mainInfoView) {
                        // Loaded requires a non-null place; the time shown is the current time in
                        // that place's timezone, not the device's.
                        val timezoneId = state.place!!.timezoneId
                        findViewById<TextView>(R.id.tvTime)!!.text = resources.getString(
                            R.string.main_component_time,
                            timezoneId.getLocalDateTime().format(DateFormats.timeFormat)
                        )
                        findViewById<TextView>(R.id.tvTemp)!!.text = data.temperature.toString()
                        val weatherIcon = findViewById<LottieAnimationView>(R.id.imgWeather)!!
                        weatherIcon.setAnimation(WeatherType.findByType(data.iconId).rawId)
                        // Clearing earlier listeners keeps repeated renders from stacking
                        // callbacks that would each call playAnimation.
                        weatherIcon.removeAllLottieOnCompositionLoadedListener()
                        weatherIcon.addLottieOnCompositionLoadedListener { weatherIcon.playAnimation() }
                        findViewById<TextView>(R.id.tvSensedTemp)!!.text =
                            context.getString(R.string.main_comp_sensed_temp_value, data.sensedTemp.toString())
                        setLoading(false)
                    }
                }
                // set alerts data
                with(mainInfoView) {
                    // Alerts are rebound on every Loaded render, empty lists included, using the
                    // place's timezone.
                    val alerts = state.alerts
                    val timezoneId = state.place!!.timezoneId
                    findViewById<AlertsListComponent>(R.id.alertsList)!!.setAlerts(
                        alerts,
                        timezoneId,
                        AlertsClickHandler(this@HomeFragment),
                        false
                    )
                }

                // set environmental params data
                mainInfoView.setEnvironmentParamsData(state.environmentalParams)

                // When sunriseSunsetData exists, both sunrise and sunset must be non-null because
                // of the !! below.
                if (state.sunriseSunsetData != null) {
                    val timezoneId = state.place!!.timezoneId
                    val sunrise = state.sunriseSunsetData!!.sunrise
                    val sunset = state.sunriseSunsetData!!.sunset
                    mainInfoView.findViewById<SunriseView>(R.id.sunView)!!
                        .setSunTimes(sunrise!!, sunset!!, timezoneId.getLocalDateTime().toLocalTime(), "")
                }

                // 0 is View.VISIBLE. For example, isAirQualityHidden false with three entries
                // keeps the group visible, while an empty list or the hidden flag makes it GONE.
                var visibility = 0

                if (state.isAirQualityHidden || state.airQualityData.isEmpty()) {
                    visibility = View.GONE
                }

                requireView().findViewById<Group>(R.id.airQualityViewGroup)!!.visibility = visibility

                val airQualityData = state.airQualityData
                with(mainInfoView) {
                    airQualityHidden = state.isAirQualityHidden
                    airQualityEnabled = airQualityData.isNotEmpty()
                    val airQualityView = findViewById<AirQualityView>(R.id.airQualityView)!!
                    // This block can hide the view when data is missing, but it never makes it
                    // visible again.
                    if (airQualityView.visibility == View.VISIBLE && !airQualityEnabled) {
                        airQualityView.visibility = View.GONE
                    }
                    airQualityView.bindData(
                        list = airQualityData,
                        onMoreBtnClicked = AirQualityClickAction(this@HomeFragment)
                    )
                }

                // The hours section's air quality view receives the same list as the main info
                // view.
                requireView().findViewById<AirQualityView>(R.id.hoursAirQualityView)!!
                    .bindData(
                        list = airQualityData,
                        onMoreBtnClicked = AirQualityMoreAction(this)
                    )

                // set short and long term data
                if (state.weather != null) {
                    val weather = state.weather!!

                    with(shortTermWeatherView) {
                        // showDetails decides whether the "more" button is wired up or hidden.
                        if (showDetails) {
                            onMoreClick = HoursMoreAction(this@HomeFragment)
                            findViewById<TextView>(R.id.btnWeatherMore)!!.text = ViewHelpers.string(this, R.string.btn_more)
                        } else {
                            findViewById<TextView>(R.id.btnWeatherMore)!!.visibility = View.GONE
                        }
                        onWeatherClick = DateTimeSelectedHandler(this@HomeFragment)
                        // hours grouped by the label of their day, in the order they come
                        val hoursByDay = weather.hours.groupBy {
                            ViewHelpers.listDayLabel(context, weather.place.timezoneId.getLocalDate(), it.dateTime.toLocalDate())
                        }
                        // Starting from 0, every hour of every day is folded through
                        // precipitationMask; the final value goes to precipitationBlockHeight,
                        // whose result becomes the adapter's item height.
                        var precipitationType = 0
                        hoursByDay.values.forEach { hours ->
                            hours.forEach {
                                precipitationType = ViewHelpers.precipitationMask(
                                    precipitationType,
                                    it.snowSum,
                                    it.rainSum,
                                    it.precipitationProbability
                                )
                            }
                        }
                        val precipitationColor = ViewHelpers.precipitationBlockHeight(precipitationType, context)
                        adapter.itemHeight = precipitationColor
                        adapter.submitWeatherData(hoursByDay, true)
                        // The label is read from items[0], which throws if the adapter holds no
                        // items after submitWeatherData.
                        findViewById<TextView>(R.id.dateScrollableLbl)!!.text = adapter.items[0].label
                        findViewById<TextView>(R.id.btnWeatherMore)!!.text = ViewHelpers.string(this, R.string.btn_more)
                        // After new data arrives, the list is scrolled back to its start.
                        findViewById<RecyclerView>(R.id.weatherList)!!.scrollToPosition(0)
                        setLoading(false)
                    }

                    with(longTermWeatherView) {
                        onMoreClick = DaysMoreAction(this@HomeFragment)
                        onWeatherClick = DateTimeChangedHandler(this@HomeFragment)
                        val days = weather.days
                        // The same precipitation fold as the short-term view, here over days
                        // instead of hours.
                        var precipitationType = 0
                        days.forEach {
                            precipitationType = ViewHelpers.precipitationMask(
                                precipitationType,
                                it.snowSum,
                                it.rainSum,
                                it.precipitationProbability
                            )
                        }
                        val precipitationColor = ViewHelpers.precipitationBlockHeight(precipitationType, context)
                        adapter.precipitationsHeight = precipitationColor
                        adapter.timezoneId = weather.place.timezoneId
                        // Each day is keyed by its epoch day, so DiffUtil matches the same date
                        // across refreshes; for example, 1970-01-02 gives 1.
                        val newItems = days.map {
                            WeatherListAdapter.ListItem(
                                it.date.toEpochDay(),
                                WeatherListAdapter.ListItem.ItemType.Weather,
                                it
                            )
                        }.toMutableList()
                        // The Tail item uses id -1, which differs from the epoch day of every date
                        // after 1969-12-31.
                        newItems.add(WeatherListAdapter.ListItem(-1L, WeatherListAdapter.ListItem.ItemType.Tail, Unit))
                        // The diff compares the old items with the new list before the swap, and
                        // items is assigned before dispatch so the adapter already holds the new
                        // list when notified.
                        val diffResult = DiffUtil.calculateDiff(
                            WeatherListAdapter.ListItemDiffCallback(adapter.items, newItems)
                        )
                        adapter.items = newItems
                        diffResult.dispatchUpdatesTo(adapter)
                        findViewById<RecyclerView>(R.id.weatherList)!!.scrollToPosition(0)
                        findViewById<TextView>(R.id.btnWeatherMore)!!.text = ViewHelpers.string(this, R.string.btn_more)
                        setLoading(false)
                    }
                }
                // set player data
                val visibilityPlayer = if (state.isPlayerHidden) {
                    View.GONE
                } else {
                    with(weatherForecastVideoPlayer) {
                        val video = state.weatherForecastVideo
                        activity = this@HomeFragment.getMainActivity()
                        // With no video, the stored forecast and program id are cleared and the
                        // player is released.
                        if (video == null) {
                            forecast = null
                            programId = null
                            visibility = View.GONE
                            release()
                        } else {
                            // Media is reloaded only when the video is not equal to the stored
                            // one, so re-rendering the same state does not restart loading.
                            if (forecast != video) {
                                forecast = video
                                val url = video.url
                                // the id is the file name up to the first "." and "-"
                                val id = url?.let { it.substring(it.lastIndexOf("/") + 1) }
                                    ?.split(".")?.get(0)
                                    ?.split("-")?.get(0)
                                    ?.take(64)
                                programId = if (id.isNullOrEmpty()) "NO_ID" else id
                                visibility = View.VISIBLE
                                findViewById<TextView>(R.id.lbl)!!.text = video.title
                                AppLogger.log("Load ${video.url}")
                                // A progressive source is built and prepared here; this code does
                                // not set playWhenReady.
                                val mediaSource = ProgressiveMediaSource.Factory(
                                    DefaultDataSource.Factory(context),
                                    DefaultExtractorsFactory()
                                ).createMediaSource(MediaItem.fromUri(Uri.parse(video.url)))
                                exoPlayer.setMediaSource(mediaSource)
                                exoPlayer.prepare()
                            }
                            setLoading(false)
                        }
                    }
                    if (state.weatherForecastVideo == null) View.GONE else View.VISIBLE
                }

                requireView().findViewById<WeatherForecastVideoPlayerView>(R.id.weatherForecastVideoPlayer)!!.visibility =
                    visibilityPlayer

                // While the radar is visible, loadWebView is called again on every Loaded render.
                val visibilityMradar = if (state.isMeteoradarVisible) {
                    requireView().findViewById<MeteoblueRadar>(R.id.meteoblueRadar)!!.loadWebView()
                    View.VISIBLE
                } else {
                    View.GONE
                }

                requireView().findViewById<MeteoblueRadar>(R.id.meteoblueRadar)!!.visibility = visibilityMradar

                // A new pre-draw listener object is created and added on each Loaded render.
                requireView().viewTreeObserver.addOnPreDrawListener(FragmentPreDrawListener(this))
            }

            else -> {
            }
        }

        // Click handlers are reassigned on every render, and the diff runs against the old items
        // before they are replaced.
        val indicators = state.indicators
        with(requireView().findViewById<IndicatorsGridComponent>(R.id.indicatorsGridComponent)!!) {
            onIndicatorFavClicked = FavouriteIndicatorClickHandler(this@HomeFragment)
            onIndicatorClicked = IndicatorClickHandler(this@HomeFragment)
            onIndicatorInfoClicked = IndicatorDetailsHandler(this@HomeFragment)
            onMoreClicked = IndicatorsMoreAction(this@HomeFragment)
            val diffResult = DiffUtil.calculateDiff(DiffCallback(adapter.items, indicators))
            adapter.items = indicators
            diffResult.dispatchUpdatesTo(adapter)
        }
    }

    /**
     * Collapses the main info panel if it is expanded, then asks the view model to refresh; the
     * swipe-to-refresh listener calls this.
     */
    override fun logRefresh() {
        if (requireView().findViewById<MainInfoComponent>(R.id.mainInfoView)!!.findViewById<Group>(R.id.expandableView)!!.visibility == View.VISIBLE) {
            mainInfoView.toggleExpanded()
        }
        viewModel.onViewEvent(ViewEvent.RefreshClick)
    }

    /**
     * Despite its name, visible is passed straight to setLoading; skipVideo leaves the player
     * untouched.
     */
    private fun setContentVisible(visible: Boolean, skipVideo: Boolean) {
        requireView().findViewById<MainInfoComponent>(R.id.mainInfoView)!!.setLoading(visible)
        shortTermWeatherView.setLoading(visible)
        longTermWeatherView.setLoading(visible)
        hoursAirQualityView.setLoading(visible)
        if (!skipVideo) weatherForecastVideoPlayer.setLoading(visible)
    }

    /**
     * Releases the player and destroys the three ad views along with the view; clearing
     * snackbarHelper makes any later render throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        weatherForecastVideoPlayer.release()
        bannerAd.destroy()
        rectangleSmallAd.destroy()
        rectangleBigAd.destroy()
        snackbarHelper = null
    }

    override fun onStop() {
        super.onStop()
        // Playback pauses on stop without releasing the player, so the prepared media stays
        // loaded.
        weatherForecastVideoPlayer.exoPlayer.playWhenReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!) {
            // Offsets the refresh spinner by the toolbar height so it appears below the toolbar.
            val offset = this@HomeFragment.resources.getDimensionPixelSize(R.dimen.toolBarHeight)
            setProgressViewOffset(false, 0, offset)
        }
        // When the main info panel collapses, the page scrolls back to the top.
        mainInfoView.onCollapse = {
            requireView().findViewById<NestedScrollView>(R.id.scrollView)!!.scrollTo(0, 0)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.setOnRefreshListener { logRefresh() }

        requireView().findViewById<IndicatorsGridComponent>(R.id.indicatorsGridComponent)!!.setPadding(
            0,
            resources.getDimensionPixelSize(R.dimen.xxsm),
            0,
            resources.getDimensionPixelSize(R.dimen.xxsm)
        )

        // The snackbar helper is created last, anchored to snackbarContainer, so it exists before
        // any render that follows.
        AdsManager.setupPlacement(AdPlacement.SG, requireContext())
        snackbarHelper = OldDataSnackbar(anchorView = snackbarContainer, context = requireContext())
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /** The sun graph animates once it has scrolled into view (SunriseView.animateGraph). */
        fun onContentScrolled(fragment: HomeFragment) {
            fragment.requireView().findViewById<MainInfoComponent>(R.id.mainInfoView)!!
                .findViewById<SunriseView>(R.id.sunView)!!.animateGraph(force = false)
        }

        /**
         * Graphs inside the main info panel are touched only while its expandable group is
         * visible; the sun graph is animated rather than reset. The hours air quality graph is
         * always reset.
         */
        fun resetGraphs(fragment: HomeFragment) {
            val mainView = fragment.requireView().findViewById<MainInfoComponent>(R.id.mainInfoView)!!
            if (mainView.findViewById<Group>(R.id.expandableView)!!.visibility == View.VISIBLE) {
                mainView.findViewById<SunriseView>(R.id.sunView)!!.animateGraph(force = false)
                mainView.findViewById<AirQualityView>(R.id.airQualityView)!!.findViewById<AirQualityGraphSmall>(R.id.airQualityGraph)!!.resetGraph()
            }
            fragment.requireView().findViewById<AirQualityView>(R.id.hoursAirQualityView)!!.findViewById<AirQualityGraphSmall>(R.id.airQualityGraph)!!.resetGraph()
        }
    }
}
