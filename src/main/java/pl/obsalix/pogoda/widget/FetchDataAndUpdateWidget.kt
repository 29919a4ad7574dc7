/*
 * Refreshes one app widget. It first repaints from the JSON cached under the widget id, or shows
 * loading when a refresh is requested. It then resolves the place, fetches current weather and air
 * quality in parallel, and after that the hour and day forecasts. If the place or the current
 * weather is missing, it shows empty data, logging and rescheduling only when an API error cause
 * exists. On success it stores a parcelable-converted copy as JSON under the widget id and
 * repaints with the fresh data.
 */
package pl.obsalix.pogoda.widget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import logging.AppLogger
import place.Place
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.pojo.weather.HourlyWindowData
import pl.obsalix.backend.pojo.weather.WindowForecast
import pl.obsalix.backend.store.widgets.DWidgetData
import app.widget.WeatherWidgetData
import app.widget.WidgetConfigurationData
import app.widget.WidgetCurrentWeather
import app.widget.WidgetGson.gson as widgetDataGson

internal suspend fun CoroutineScope.fetchDataAndUpdateWidget(
	updater: AppWidgetUpdater,
	widgetConfiguration: WidgetConfigurationData
) {
	AppLogger.logger.debug("(${updater.appWidgetId}): Update started, configuration $widgetConfiguration")

	// Any exception while reading or parsing the cached JSON is logged and treated as no cache, so
	// the update still goes on.
	val cachedWidgetData = try {
		PogodaService.widgetStore.widgetBox[updater.appWidgetId.toLong()]?.data.let {
			widgetDataGson.fromJson(it, WeatherWidgetData::class.java)
		}
	} catch (exception: Exception) {
		AppLogger.logger.error(exception, "Error parsing cached widget data")
		null
	}

	// Cached data is painted with refreshState true while fresh data loads. Without a cache,
	// loading is shown only when updater.refresh is set; otherwise the widget is left as it is.
	cachedWidgetData?.let {
		AppLogger.logger.debug("(${updater.appWidgetId}): set old data $it")
		updater.updateWithWeather(
			widgetData = it,
			configuration = widgetConfiguration,
			refreshState = true
		)
	} ?: if (updater.refresh) {
		updater.showLoading(widgetConfiguration)
	} else {}

	// cause stays null when the place comes from the store or the cache, so a missing place then
	// shows empty data without rescheduling.
	var cause: ApiCommunicationException? = null
	// Place id -100 resolves the place from the stored location instead of fetching it by id
	val place: Place? = if (widgetConfiguration.placeId == -100L) {
		(PogodaService.placeStore.geoPlaceBox.query().build().use { it.findFirst() } as? Place)
			?: PogodaService.myPlace()
			?: PogodaService.getDefaultPlace()
	} else {
		// Reuses the cached place when its id matches the configured one, which skips the network
		// request.
		if (cachedWidgetData?.place?.id == widgetConfiguration.placeId) {
			cachedWidgetData?.place
		} else {
			val placeResult = PogodaService.api.getPlaceById(widgetConfiguration.placeId)
			cause = placeResult.cause
			placeResult.obj
		}
	}
	if (place == null) {
		cause?.let {
			updater.logAndRescheduleOnError(
				e = it,
				s = "Place for widget is not fetched, widget update failed"
			)
		}
		updater.showEmptyData(widgetConfiguration)
		return
	}
	val type = widgetConfiguration.toWidgetType()
	AppLogger.logger.debug("(${updater.appWidgetId}): Start fetching data, place = $place")
	// Both requests start at once, but air quality is awaited only when a window forecast came
	// back.
	val currentWeatherDeferred = async { PogodaService.currentWeather(place) }
	val airQualityDeferred = async { PogodaService.airQuality(place) }
	val currentWeatherResult = currentWeatherDeferred.await()
	// cause is overwritten here, so only the current-weather request's error can trigger the
	// reschedule below.
	cause = currentWeatherResult.cause
	val windowForecast: WindowForecast? = currentWeatherResult.value
	val currentWeather = windowForecast?.let {
		val airValue = airQualityDeferred.await().value?.firstOrNull()
		WidgetCurrentWeather(
			temp = it.temperature,
			sensedTemp = it.sensedTemp,
			iconId = it.iconId,
			airQualityValue = airValue
		)
	}
	if (currentWeather == null) {
		cause?.let {
			updater.logAndRescheduleOnError(
				e = it,
				s = "Current weather for widget is not fetched, widget update failed"
			)
		}
		updater.showEmptyData(widgetConfiguration)
		return
	}
	val hoursData = updater.fetchHoursData(this, place, type, widgetConfiguration)
	val daysData = updater.fetchDaysData(this, place, type, widgetConfiguration)
	val weatherData = WeatherWidgetData(
		place = place,
		currentWeather = currentWeather,
		hours = hoursData,
		days = daysData,
		isAirQualityShouldBeExposed = PogodaService.isAirQualityShouldBeExposed()
	)
	// The stored copy converts the place, air quality, hours and days to their parcelable forms
	// before serializing. weatherData itself, used for the repaint below, is left unchanged.
	PogodaService.widgetStore.widgetBox.put(
		DWidgetData(
			updater.appWidgetId.toLong(),
			widgetDataGson.toJson(
				weatherData.copy(
					place = weatherData.place.toParcelable(),
					currentWeather = weatherData.currentWeather.copy(
						airQualityValue = weatherData.currentWeather.airQualityValue?.toParcelable()
					),
					hours = weatherData.hours.map(HourlyWindowData::toParcelable),
					days = weatherData.days.map { it.toParcelable() }
				)
			)
		)
	)
	// refreshState is false here, unlike the true passed for the cached repaint above.
	updater.updateWithWeather(
		widgetData = weatherData,
		configuration = widgetConfiguration,
		refreshState = false
	)
	AppLogger.logger.debug("(${updater.appWidgetId}): Update widget with success")
}
