/*
 * Drives the home weather screen. It holds one ViewState, turns view events into navigation
 * effects or changes to favorite indicators, and reloads every data source for a place on request.
 * The constructor sets a Loading state and then watches the saved places and the
 * favorite-indicator store. refreshPlaceData shows Loading and cancels any earlier refresh. It
 * then fetches seven sources in parallel and reduces them into either a LoadedSuccessful or a
 * LoadedError content state.
 */
package pl.obsalix.pogoda.home

import androidx.lifecycle.viewModelScope
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.backend.pojo.weather.NamedLink
import pl.obsalix.backend.store.cache.CacheableApiResponse.Companion.allHaveValues
import pl.obsalix.backend.store.cache.CacheableApiResponse.Companion.findFirstCause
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.backend.store.indicator.DFavoriteIndicatorInfo
import io.objectbox.query.QueryBuilder
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ContentState
import pl.obsalix.pogoda.home.WeatherViewStateHelper.LoadState
import pl.obsalix.pogoda.home.WeatherViewStateHelper.NavigationEvent
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewState
import pl.obsalix.pogoda.home.WeatherViewStateHelper.buildIndicatorItems
import pl.obsalix.pogoda.home.WeatherViewStateHelper.loadIndicators
import pl.obsalix.pogoda.home.WeatherViewStateHelper.reduce
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import locale.Language
import logging.AppLogger
import place.Place

/**
 * currentAppLanguage is read only once, in init, to set meteoradar visibility.
 */
class HomeViewModel(
    currentAppLanguage: String
) : BaseViewModel<ViewState, NavigationEvent, ViewEvent>() {

    /**
     * While this is null, refresh requests from the refresh click or the automatic refresh do
     * nothing.
     */
    var currentPlace: Place? = null
    var favoriteIndicatorIds: Set<Long>? = null
    /**
     * currentPlace is read when the lambda runs, not when it is created, so it refreshes whichever
     * place is current at that moment; with no place it only logs.
     */
    private val automaticRefreshAction: () -> Unit = {
        AppLogger.log("automaticRefreshAction")
        currentPlace?.also { refreshPlaceData(it) }
    }
    override val onClearedCallback: () -> Unit
        get() = automaticRefreshAction
    /**
     * refreshPlaceData cancels this job before launching a new one. An earlier fetch therefore
     * stops at its next await or delay and never writes its results over those of a newer place.
     */
    var refreshJob: Job? = null
    var placeLoadJob: Job? = null


    /**
     * dispatchViewEvent runs first for every event. Each click then maps to exactly one navigation
     * effect. Indicator add and remove only change the favorites store, and the screen learns of
     * the change through the store observer registered in init. Unlisted events reach the empty
     * branch.
     */
    fun onViewEvent(viewEvent: ViewEvent) {
        dispatchViewEvent(viewEvent)
        when (viewEvent) {
            is ViewEvent.AirQualityMoreClick -> setViewEffect(NavigationEvent.NavigateToAirQuality)

            is ViewEvent.HoursMoreClick -> {
                setViewEffect(NavigationEvent.NavigateToHours240)
            }

            is ViewEvent.DaysMoreClick -> {
                setViewEffect(NavigationEvent.NavigateToDays45)
            }

            is ViewEvent.IndicatorAdd -> {
                PogodaService.addFavoriteIndicator(viewEvent.data.indicator.indicator)
            }

            is ViewEvent.IndicatorRemove -> {
                PogodaService.removeFavoriteIndicator(viewEvent.data.indicator.indicator)
            }

            is ViewEvent.IndicatorsMoreClick -> {
                setViewEffect(NavigationEvent.NavigateToIndicators)
            }

            is ViewEvent.IndicatorClick -> {
                setViewEffect(NavigationEvent.NavigateToIndicator(viewEvent.data))
            }

            is ViewEvent.AlertClick -> {
                // viewState.place!! assumes an alert click arrives after content has loaded: the
                // initial state has place = null, and only the successful refresh branch passes a
                // place in.
                setViewEffect(
                    NavigationEvent.NavigateToAlerts(
                        viewEvent.alerts,
                        viewEvent.alert,
                        viewState.place!!
                    )
                )
            }

            is ViewEvent.HourItemBtnClick -> {
                setViewEffect(NavigationEvent.NavigateToHourlyWeather(viewEvent.selectedDateTime))
            }

            is ViewEvent.DayItemBtnClick -> {
                setViewEffect(NavigationEvent.NavigateToDailyWeather(viewEvent.selectedDateTime))
            }

            is ViewEvent.RefreshClick -> {
                currentPlace?.also { refreshPlaceData(it) }
            }

            else -> {}
        }
    }

    init {
        val indicators = loadIndicators()
        // startsWith is case-sensitive, so "pl-PL" shows the meteoradar, while "en" or "PL" hides
        // it.
        setViewState(
            ViewState(
                state = LoadState.Loading,
                weather = null,
                airQualityData = emptyList(),
                environmentalParams = emptyList(),
                isAirQualityHidden = true,
                isPlayerHidden = false,
                mainComponentData = null,
                alerts = emptyList(),
                indicators = indicators,
                sunriseSunsetData = null,
                cause = null,
                weatherForecastVideo = null,
                place = null,
                supplement = null,
                isMeteoradarVisible = currentAppLanguage.startsWith("pl"),
            )
        )
        // The initial state exists before the observers are registered, so any reduction they
        // trigger starts from it.
        observe(
            PogodaService.placesLiveData,
            PlacesObserver(this)
        )
        observe(
            PogodaService.favoriteIndicatorsStore.liveData,
            ObserverDispatcher(this, 0)
        )
    }


    /**
     * The caller passes the place explicitly; currentPlace is not read here.
     */
    fun refreshPlaceData(place: Place) {
        // The Loading content carries a freshly loaded indicator list, so indicators stay on
        // screen while data loads.
        setViewState(reduce(viewState, ContentState.Loading(loadIndicators())))
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val refreshStart = System.currentTimeMillis()
            // All seven requests start before the first await, so the total wait is about that of
            // the slowest one. Names do not match the calls: salert/alerts holds
            // getCurrentWeather, svideo1/forecast holds getAlerts, and sdaily1/hourly holds
            // getConditions.
            val cur = async { PogodaService.get24HoursWeatherFromNow(place) }
            val surm = async { PogodaService.get10DaysWeatherFromNow(place) }
            val svideo = async {
                PogodaService.cacheStore.load(Unit, PogodaService.cacheStore.simpleCacheDefinition)
            }
            val salert = async { PogodaService.getCurrentWeather(place) }
            val sdaily = async { PogodaService.get24HoursCAQIFromNow(place) }
            val svideo1 = async { PogodaService.getAlerts(place) }
            val sdaily1 = async { PogodaService.getConditions(place) }
            val current = cur.await()
            val summary = surm.await()
            val video = svideo.await()
            val alerts = salert.await()
            val daily = sdaily.await()
            val forecast = svideo1.await()
            val hourly = sdaily1.await()
            // The cache-store result (video) is left out of responses, so allHaveValues checks
            // only these six; video is searched only for a supplement or an error cause.
            val responses = listOf(current, summary, alerts, daily, forecast, hourly)
            // Keeps the loading state on screen for at least 400 ms
            val timeToWait = 400 - abs(System.currentTimeMillis() - refreshStart)
            // If the fetch took 150 ms, this waits 250 ms; if it took 600 ms, timeToWait is -200
            // and delay returns at once.
            delay(timeToWait)
            // The !! dereferences below rely on this check passing.
            if (responses.allHaveValues()) {
                lastEventTime = System.currentTimeMillis()
                val value = alerts.value!!
                val value1 = current.value!!
                val value2 = summary.value!!
                val value3 = daily.value!!
                val value4 = hourly.value!!

                val weatherForHome = WeatherForHome(place, value1, value2)
                // associateBy keeps the last condition per indicatorId. Every entry of
                // PogodaService.indicators is kept: for indicators 1, 2 and 3 with conditions only
                // for 1 and 3, the result is (1,c1), (2,null), (3,c3).
                val hourForecastItem = value4.associateBy { it.indicatorId }.let { map ->
                    PogodaService.indicators.map { IndicatorWithCondition(it, map[it.id]) }
                }
                // video is checked before the six responses, and the first response with a
                // supplement wins. That response's cause and time must be non-null; with no
                // supplement anywhere, supplement stays null.
                val supplement = (listOf(video) + responses).firstOrNull { it.hasSupplement }
                    ?.let {
                        val c = it.cause!!
                        AppLogger.error(c, "Supplement")
                        CachedObjectSupplement(it.time!!, c)
                    }

                // The query is closed by use. mutableSetOf gives a LinkedHashSet, so the ids keep
                // the newest-first insertTime order.
                val favoriteIds = PogodaService.favoriteIndicatorsStore
                    .box
                    .query()
                    .order(DFavoriteIndicatorInfo.insertTime, QueryBuilder.DESCENDING)
                    .build()
                    .use { it.find() }
                    .mapTo(mutableSetOf()) { it.id }

                setViewState(
                    reduce(
                        viewState,
                        ContentState.LoadedSuccessful(
                            mainComponentData = value,
                            environmentalParams = value.windows,
                            airQualityData = value3,
                            isAirQualityHidden = !PogodaService.isAirQualityShown(),
                            isPlayerHidden = when (AppPreferences.instance.currentApiLanguage2) {
                                // The player is hidden only when the API language equals the
                                // Ukrainian locale code.
                                Language.UKRAINIAN.localeCode -> true
                                else -> false
                            },
                            weather = weatherForHome,
                            alerts = forecast.value!!
                                .sortedWith(
                                    EndDateTimeComparator(
                                        LevelComparator(
                                            CurrentTimeComparator(
                                                place.timezoneId.getLocalDateTime(),
                                            )
                                        )
                                    )
                                ),
                            indicators = buildIndicatorItems(
                                ArrayList(hourForecastItem),
                                favoriteIds,
                                false,
                            ),
                            sunriseSunsetData = value.detail,
                            place = place,
                            supplement = supplement,
                            weatherForecastVideo = video.value as NamedLink?,
                        )
                    )
                )
            } else {
                // The error cause is the first one found, with video searched before the six
                // responses.
                setViewState(
                    reduce(
                        viewState,
                        ContentState.LoadedError(
                            cause = (listOf(video) + responses)
                                .findFirstCause()
                        )
                    )
                )
            }
        }
    }
}
