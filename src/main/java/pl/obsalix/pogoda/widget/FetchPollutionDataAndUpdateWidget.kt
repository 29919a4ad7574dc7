/*
 * Refreshes one pollution widget in stages. Cached data stored under the widget id is drawn first,
 * or a loading state is shown when refresh is set. Next the place is resolved and its pollution is
 * fetched. A good result is saved back to the widget store as JSON and drawn. Failures are logged
 * and rescheduled, and end in an empty view whose tap opens the configuration screen.
 */
package pl.obsalix.pogoda.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import logging.AppLogger
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.store.widgets.DWidgetData
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.widget.configuration.WidgetConfigurationActivity
import place.Place
import app.widget.PollutionWidgetData
import app.widget.WidgetConfigurationData
import app.widget.WidgetGson.gson as widgetDataGson

internal suspend fun AppWidgetUpdater.fetchPollutionDataAndUpdateWidget(
  widgetConfiguration: WidgetConfigurationData,
) = coroutineScope {
    AppLogger.d("($appWidgetId): Update started, configuration $widgetConfiguration")
  // Any exception here, from a missing row, bad JSON or incomplete data, is logged and gives null.
  val cachedData: PollutionWidgetData? = try {
    val dbWidgetData: DWidgetData? = PogodaService.widgetStore.box[appWidgetId.toLong()]
    widgetDataGson.fromJson(dbWidgetData?.data, PollutionWidgetData::class.java).also {
      // Incomplete cached data fails here and is treated as missing
      it.pollution.toParcelable()
      it.place.toParcelable()
    }
  } catch (e: Exception) {
    AppLogger.e(e, "Error parsing cached widget data")
    null
  }
  if (cachedData != null) {
    AppLogger.d("($appWidgetId): set old data $cachedData")
    // Cached data is drawn at once with refreshState true; a successful fetch later redraws with
    // false.
    updateWithPollution(cachedData, widgetConfiguration, refreshState = true)
  } else if (refresh) {
    // With no cache and no refresh flag, the current view stays until the fetch ends.
    showLoading(widgetConfiguration)
  }

  // Only the place-by-id lookup sets this, so the other paths never reschedule for a missing
  // place.
  var error: ApiCommunicationException? = null
  // -100 means no fixed place: the stored place or a fallback is used
  val place: Place? = if (widgetConfiguration.placeId == -100L) {
        // Fallback order: first stored geo place, then the last known place, then the default
        // place.
        PogodaService.placeStore.geoPlaceBox.query().build().use { it.findFirst() } as? Place
          ?: PogodaService.getLastKnownPlace()
          ?: PogodaService.getDefaultPlace()
  } else {
    // The cached place is reused only when its id matches, for example config id 42 and cached id
    // 42, which avoids an API call.
    if (cachedData != null && cachedData.place?.id == widgetConfiguration.placeId) {
          cachedData.place
    } else {
      val response = PogodaService.api.getPlaceById(widgetConfiguration.placeId)
      error = response.cause
      response.obj
    }
  }
  // A rescheduled retry happens only if the lookup reported an error; the empty view is shown
  // either way.
  if (place == null) {
      val cause = error
    if (cause != null) {
      logAndRescheduleOnError(cause, "Place for widget is not fetched, widget update failed")
    }
    showEmptyData(widgetConfiguration)
    return@coroutineScope
  }
    AppLogger.d("($appWidgetId): Start fetching data, place = $place")
  // The result is awaited at once, so this runs like a plain sequential call.
  val currentFetch = async { PogodaService.getPollution(place) }
  val currentWeather = currentFetch.await()

  val pollution = currentWeather.value
  // Success needs non-null pollution with at least one caqi entry.
  if (pollution != null && pollution.caqi.isNotEmpty()) {
    val widgetData = PollutionWidgetData(
            place,
      pollution,
    )
    // The place and pollution are saved as parcelable copies, which are the same conversions the
    // cache check at the top applies when reading.
    PogodaService.widgetStore.box.put(
      DWidgetData(
        appWidgetId.toLong(),
        widgetDataGson.toJson(
          PollutionWidgetData(
            widgetData.place.toParcelable(),
            widgetData.pollution.toParcelable(),
          )
        )
      )
    )
    updateWithPollution(widgetData, widgetConfiguration, refreshState = false)
      AppLogger.d("($appWidgetId): Update widget with success")
  } else {
    // An empty caqi list without a cause shows the empty view but does not reschedule.
    currentWeather.cause?.let { exception ->
      logAndRescheduleOnError(
        exception,
        "Current pollution for widget is not fetched, widget update failed",
      )
    }
      AppLogger.d("($appWidgetId): updateAppWidgetPollutionEmptyData")
    val widgetType = (widgetConfiguration.toWidgetType())
    val layout = WidgetType.getLayoutForTheme(widgetType, widgetConfiguration.theme)
    val configIntent = Intent(context, WidgetConfigurationActivity::class.java).apply {
      putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
      putExtra("pogoda.widget.refresh", true)
    }
    // Using the widget id as the request code keeps each widget's intent separate, and
    // FLAG_UPDATE_CURRENT refreshes its extras.
    val configPendingIntent = PendingIntent.getActivity(
      context,
      appWidgetId,
      configIntent,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
    val widgetView = RemoteViews(context.packageName, layout).apply {
      setViewVisibility(R.id.emptyView, View.GONE)
      setViewVisibility(R.id.progress, View.GONE)
      setViewVisibility(R.id.emptyPollution, View.VISIBLE)
      // The small smog layout has its own content id; INVISIBLE keeps the space it takes.
      if (widgetType == WidgetType.SMOG_SMALL) {
        setViewVisibility(R.id.widgetContentSmogSmall, View.INVISIBLE)
      } else {
        setViewVisibility(R.id.widgetContent, View.INVISIBLE)
      }
      setOnClickPendingIntent(R.id.emptyPollution, configPendingIntent)
    }
    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, widgetView)
  }
}
