/*
 * Renders one home-screen widget from fetched weather or air-pollution data and handles failed
 * fetches. fetchDaysData and fetchHoursData fetch only for the matching widget type. When a fetch
 * reports an error, they log device state and, for a NetworkException, queue a retry through
 * WorkManager; when no data came back at all, they show the empty state. showLoading,
 * showEmptyData, updateWithPollution and updateWithWeather each build a RemoteViews from the
 * layout for the configured type and theme, then push it to AppWidgetManager under the updater's
 * appWidgetId. WidgetIntents builds the update broadcasts that refresh taps send.
 */
package pl.obsalix.pogoda.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.icons.DateFormats
import app.icons.SmogColorLevel
import app.icons.SmogLevel
import app.icons.WeatherType
import app.icons.airQualityColor
import app.icons.airQualityLabel
import app.icons.airQualityWidgetLabel
import app.widget.PollutionWidgetData
import app.widget.WeatherWidgetData
import app.widget.WidgetConfigurationData
import app.widget.WidgetCurrentWeather
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import place.Place
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.api.NetworkException
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.backend.pojo.weather.DailyWindowData
import pl.obsalix.backend.pojo.weather.HourlyWindowData
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import timber.log.Timber
import java.time.DayOfWeek

/**
 * Holds one widget's id and the refresh flag for this run. The id keys every AppWidgetManager
 * update, every log line and the retry work name. refresh is passed into the retry work's input
 * data under the same key that createUpdateIntent uses for its extra.
 */
internal class AppWidgetUpdater(val context: Context, val appWidgetId: Int, val refresh: Boolean) {
    /**
     * Returns the daily forecast for a DAYS widget and an empty list for every other type. The
     * awaited result carries both a value and a cause. A cause is logged and may queue a retry,
     * yet a value that came with it is still returned. Only a set cause with a null value switches
     * the widget to its empty state. Example: a NetworkException with no value shows the empty
     * view, enqueues retry work and returns emptyList().
     */
    suspend fun fetchDaysData(
        scope: CoroutineScope,
        place: Place,
        type: WidgetType,
        configuration: WidgetConfigurationData
    ): List<DailyWindowData> {
        // Started lazily, so the network fetch begins only at await below. For any type other than
        // DAYS it is cancelled unstarted and nothing is fetched.
        val daysDeferred = scope.async(start = CoroutineStart.LAZY) { daysFetch(place) }
        if (type != WidgetType.DAYS) {
            daysDeferred.cancel()
            return emptyList()
        }

        val response = daysDeferred.await()
        val optDaysException = response.cause
        val optDays = response.value
        if (optDaysException != null) {
            logAndRescheduleOnError(optDaysException, "Days data for widget is not fetched")
            // The empty state is drawn before emptyDaysListCoroutine is launched on the caller's
            // scope. launch does not wait, so this method returns while that coroutine may still
            // be running.
            if (optDays == null) {
                showEmptyData(configuration)
                scope.launch { emptyDaysListCoroutine() }
            }
        }

        return optDays ?: emptyList()
    }

    /**
     * Mirrors fetchDaysData for HOURS widgets. hoursFetch runs only once awaited, and other types
     * cancel it unstarted and get an empty list. A failure without a value shows the empty state
     * and launches emptyHoursListCoroutine, while a value that arrived alongside an error is still
     * returned.
     */
    suspend fun fetchHoursData(
        scope: CoroutineScope,
        place: Place,
        type: WidgetType,
        configuration: WidgetConfigurationData
    ): List<HourlyWindowData> {
        val hoursDeferred = scope.async(start = CoroutineStart.LAZY) { hoursFetch(place) }
        if (type != WidgetType.HOURS) {
            hoursDeferred.cancel()
            return emptyList()
        }

        val response = hoursDeferred.await()
        val optHoursException = response.cause
        val optHours = response.value
        if (optHoursException != null) {
            logAndRescheduleOnError(optHoursException, "Hours data for widget is not fetched")
            if (optHours == null) {
                showEmptyData(configuration)
                scope.launch { emptyHoursListCoroutine() }
            }
        }

        return optHours ?: emptyList()
    }

    /**
     * Logs the failure together with a snapshot of connectivity and power state. Only for
     * NetworkException does it then queue one UpdateWidgetWorker run that waits for a connected
     * network. Other ApiCommunicationException subtypes are logged and nothing is rescheduled.
     */
    fun logAndRescheduleOnError(e: ApiCommunicationException, s: String) {
        // activeNetwork is null when no network is up, and getNetworkCapabilities then returns
        // null. That case is logged as a null message rather than as three false flags.
        val networkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .run { getNetworkCapabilities(activeNetwork) }
                .let {
                    if (it != null) {
                        "Has internet capability = ${it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)}, " +
                                "has wifi transport = ${it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)}, " +
                                "has cellular transport = ${it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)}"
                    } else {
                        "NetworkCapabilities is null"
                    }
                }

        // Captured alongside the network state, so the error line shows whether power-save or
        // device idle mode was on when the fetch failed.
        val deviceState = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .run { "isPowerSaveMode = $isPowerSaveMode, isIdle = $isDeviceIdleMode" }

        Timber.e(e, "($appWidgetId): $s; $networkInfo; $deviceState")

        if (e is NetworkException) {
            Timber.d("($appWidgetId) schedule work")

            // NetworkType.CONNECTED holds the work until some network is available. The input data
            // carries the widget id under EXTRA_APPWIDGET_ID and the refresh flag, and the work is
            // tagged with the widget id as text.
            val request = OneTimeWorkRequestBuilder<UpdateWidgetWorker>()
                    .setConstraints(
                            Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                    )
                    .setInputData(
                            workDataOf(
                                    "pogoda.widget.refresh" to refresh,
                                    AppWidgetManager.EXTRA_APPWIDGET_ID to appWidgetId
                            )
                    )
                    .addTag(appWidgetId.toString())
                    .build()

            // The work name is unique per widget and uses KEEP. While a retry for this widget is
            // still queued or running, later requests are dropped, so repeated failures leave at
            // most one pending retry per widget. Different widgets retry independently.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork("UpdateWidgetWorker_onetime:$appWidgetId", ExistingWorkPolicy.KEEP, request)

            Timber.w("($appWidgetId): no network, reschedule update work")
        }
    }

    /**
     * Switches the widget to its error state. Content is hidden with INVISIBLE, so it keeps its
     * space, and emptyView is shown with a tap that sends the refresh broadcast. As a full
     * updateAppWidget, this replaces whatever the widget showed before.
     */
    fun showEmptyData(configuration: WidgetConfigurationData) {
        Timber.d("($appWidgetId): updateAppWidgetEmptyData")
        val layout = WidgetType.getLayoutForTheme(configuration.toWidgetType(), configuration.theme)
        // The request code is appWidgetId, so each widget gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT rewrites the stored extras with this configuration's, and setPackage
        // limits the broadcast to this app's package.
        val pintent = PendingIntent.getBroadcast(context, appWidgetId, WidgetIntents.createRefreshClickIntent(configuration).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val views = RemoteViews(context.packageName, layout)

        // Smog layouts also hide emptyPollution. SMOG_SMALL uses its own content container id, and
        // every other type uses widgetContent.
        when (configuration.toWidgetType()) {
            WidgetType.SMOG_SMALL -> {
                views.setViewVisibility(R.id.widgetContentSmogSmall, View.INVISIBLE)
                views.setViewVisibility(R.id.emptyPollution, View.GONE)
            }

            WidgetType.SMOG_BIG -> {
                views.setViewVisibility(R.id.widgetContent, View.INVISIBLE)
                views.setViewVisibility(R.id.emptyPollution, View.GONE)
            }

            else -> {
                views.setViewVisibility(R.id.widgetContent, View.INVISIBLE)
            }
        }

        views.setViewVisibility(R.id.emptyView, View.VISIBLE)
        views.setViewVisibility(R.id.progress, View.GONE)
        views.setOnClickPendingIntent(R.id.emptyView, pintent)

        AppWidgetManager.getInstance(context)
                .apply { updateAppWidget(appWidgetId, views) }
    }

    /**
     * Marks the widget as refreshing without redrawing it. partiallyUpdateAppWidget merges only
     * the actions set by setRefreshState into the views the widget already has, so the last data
     * stays on screen.
     */
    fun showLoading(configuration: WidgetConfigurationData) {
        Timber.d("($appWidgetId): updateAppWidgetLoading")
        val layout = WidgetType.getLayoutForTheme(configuration.toWidgetType(), configuration.theme)
        val views = RemoteViews(context.packageName, layout)
        views.setRefreshState(true)

        AppWidgetManager.getInstance(context)
                .apply { partiallyUpdateAppWidget(appWidgetId, views) }
    }

    /**
     * Draws an air-quality widget in full. Every level-dependent choice reads data.caqi[0], so
     * caqi must hold at least one entry. SMOG_SMALL sets a short level label sized by level. Other
     * types add PM10, PM2.5 and PM1 values, a refresh tap, a level-coloured title and a level
     * icon.
     */
    fun updateWithPollution(
        widgetData: PollutionWidgetData,
        configuration: WidgetConfigurationData,
        refreshState: Boolean
    ) {
        val catId = configuration.toWidgetType()
        Timber.d("($appWidgetId): updateAppWidgetPollution widgetData = $widgetData")

        // The request code is the widget's size code, so widgets of one size share one
        // PendingIntent. It opens MainActivity with the isIntentFromWidget action.
        val pendingIntent = PendingIntent.getActivity(
                context,
                WidgetType.getSizeCode(catId),
                Intent(context, MainActivity::class.java).setAction("isIntentFromWidget"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val pintent: PendingIntent = PendingIntent.getBroadcast(context, configuration.widgetId, WidgetIntents.createRefreshClickIntent(configuration).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val views = RemoteViews(context.packageName, WidgetType.getLayoutForTheme(catId, configuration.theme))
        val data = widgetData.pollution

        // COLORED picks a background per CAQI level, with a radius_10 variant for SMOG_SMALL. Any
        // level outside the four named ones, VERY_LOW among them, falls to the very_low drawable.
        // Other themes use a fixed background.
        val bg = when (configuration.theme) {
            WidgetTheme.COLORED -> when (data.caqi[0].level) {
                CAQILevel.VERY_HIGH -> if (catId == WidgetType.SMOG_SMALL) R.drawable.bg_widget_smog_very_high_radius_10 else R.drawable.bg_widget_smog_very_high
                CAQILevel.HIGH -> if (catId == WidgetType.SMOG_SMALL) R.drawable.bg_widget_smog_high_radius_10 else R.drawable.bg_widget_smog_high
                CAQILevel.MEDIUM -> if (catId == WidgetType.SMOG_SMALL) R.drawable.bg_widget_smog_medium_radius_10 else R.drawable.bg_widget_smog_medium
                CAQILevel.LOW -> if (catId == WidgetType.SMOG_SMALL) R.drawable.bg_widget_smog_low_radius_10 else R.drawable.bg_widget_smog_low
                else -> if (catId == WidgetType.SMOG_SMALL) R.drawable.bg_widget_smog_very_low_radius_10 else R.drawable.bg_widget_smog_very_low
            }

            WidgetTheme.DEFAULT -> R.drawable.bg_widget
            WidgetTheme.LIGHT -> R.drawable.bg_widget_day
            WidgetTheme.DARK -> R.drawable.bg_widget_night
        }

        views.setImageViewResource(R.id.widgetBackground, bg)
        // COLORED backgrounds keep full opacity. Other themes multiply alpha by 255 and truncate,
        // so 0.5 gives 127 and 1.0 gives 255.
        if (configuration.theme != WidgetTheme.COLORED) {
            views.setInt(R.id.widgetBackground, "setImageAlpha", (configuration.alpha * 255).toInt())
        }

        // Visibility is set explicitly for every state view, so the drawn state does not depend on
        // the layout's defaults.
        views.setViewVisibility(R.id.configuration, View.GONE)
        views.setViewVisibility(R.id.emptyView, View.GONE)
        views.setViewVisibility(R.id.progress, View.GONE)
        views.setViewVisibility(R.id.emptyPollution, View.GONE)
        if (catId == WidgetType.SMOG_SMALL) {
            views.setViewVisibility(R.id.widgetContentSmogSmall, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.widgetContent, View.VISIBLE)
        }

        views.setOnClickPendingIntent(R.id.mainWidget, pendingIntent)
        val place: Place = widgetData.place
        views.setTextViewText(R.id.tvPlace, place.city)
        views.setTextViewText(R.id.caqiTitle, data.caqi[0].value.toString() + " " + context.getString(R.string.air_quality_caqi_lbl))
        // Weekday and day-month are computed from place.timezoneId, so they follow the shown city
        // rather than the device clock.
        val date = context.getString(
                R.string.widget_weather_date_desc_long,
                com.google.android.play.core.appupdate.ViewHelpers.weekdayName(context, place.timezoneId.getLocalDate().dayOfWeek),
                place.timezoneId.getLocalDateTime().format(DateFormats.dayMonthFormat)
        )
        views.setTextViewText(R.id.tvDate, date)
        // These are reflection calls on tvTime. The clock follows the place's time zone, and a
        // null 12-hour pattern leaves the clock to its fallback pattern.
        views.setString(R.id.tvTime, "setTimeZone", place.timezoneId)
        views.setCharSequence(R.id.tvTime, "setFormat12Hour", null)

        if (catId == WidgetType.SMOG_SMALL) {
            views.setTextViewText(R.id.smogTitle, context.getString(airQualityWidgetLabel(data.caqi[0].level)))
            // Small-title size in dp by level: VERY_HIGH and VERY_LOW get 18, MEDIUM gets 16, and
            // any other level, such as HIGH or LOW, gets 20.
            val textSize = when (data.caqi[0].level) {
                CAQILevel.VERY_HIGH -> 18f
                CAQILevel.VERY_LOW -> 18f
                CAQILevel.MEDIUM -> 16f
                else -> 20f
            }
            views.setTextViewTextSize(R.id.smogTitle, TypedValue.COMPLEX_UNIT_DIP, textSize)
        } else {
            // Only non-small layouts get the refresh tap. Their title uses airQualityLabel at 13sp
            // for MEDIUM and 16sp for every other level.
            views.setOnClickPendingIntent(R.id.mainContentRefresh, pintent)
            views.setTextViewText(R.id.smogTitle, context.getString(airQualityLabel(data.caqi[0].level)))
            if (data.caqi[0].level == CAQILevel.MEDIUM) {
                views.setTextViewTextSize(R.id.smogTitle, TypedValue.COMPLEX_UNIT_SP, 13f)
            } else {
                views.setTextViewTextSize(R.id.smogTitle, TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            views.setTextViewText(R.id.pm10value, context.getString(R.string.air_quality_pm_value_level, data.pm10.value))
            views.setTextViewText(R.id.pm25value, context.getString(R.string.air_quality_pm_value_level, data.pm25.value))
            views.setTextViewText(R.id.pm1value, context.getString(R.string.air_quality_pm_value_level, data.pm1.value))
            // The icon choice has a side effect for non-COLORED themes: the branch also colours
            // smogTitle by level before returning a SmogLevel drawable. COLORED leaves the title
            // colour untouched. Both maps fall back to VERY_LOW for a level they lack.
            views.setImageViewResource(
                    R.id.imgWeather, when (configuration.theme) {
                WidgetTheme.COLORED -> SmogColorLevel.map.getOrDefault(data.caqi[0].level, SmogColorLevel.VERY_LOW).drawableId
                else -> {
                    val c = when (data.caqi[0].level) {
                        CAQILevel.VERY_HIGH -> ContextCompat.getColor(context, R.color.widgetSmogFontTitleVeryHigh)
                        CAQILevel.HIGH -> ContextCompat.getColor(context, R.color.widgetSmogFontTitleHigh)
                        CAQILevel.MEDIUM -> ContextCompat.getColor(context, R.color.widgetSmogFontTitleMedium)
                        CAQILevel.LOW -> ContextCompat.getColor(context, R.color.widgetSmogFontTitleLow)
                        CAQILevel.VERY_LOW -> ContextCompat.getColor(context, R.color.widgetSmogFontTitleVeryLow)
                        else -> ContextCompat.getColor(context, R.color.widgetSmogFontTitleVeryLow)
                    }
                    views.setTextColor(R.id.smogTitle, c)
                    SmogLevel.map.getOrDefault(data.caqi[0].level, SmogLevel.VERY_LOW).drawableId
                }
            }
            )
        }

        views.setRefreshState(refreshState)

        AppWidgetManager.getInstance(context)
                .apply { updateAppWidget(appWidgetId, views) }
    }

    /**
     * Draws a weather widget in full. It sets the background and alpha, a current-conditions block
     * inflated from the layout for the configured current-data type, and the optional air-quality
     * badge. For DAYS or HOURS it also adds up to four list rows; other types get no list.
     */
    fun updateWithWeather(
        widgetData: WeatherWidgetData,
        configuration: WidgetConfigurationData,
        refreshState: Boolean
    ) {
        val catId = configuration.toWidgetType()
        Timber.d("($appWidgetId): updateAppWidgetWeather widgetData = $widgetData")
        val pendingIntent = PendingIntent.getActivity(
                context,
                WidgetType.getSizeCode(catId),
                Intent(context, MainActivity::class.java).setAction("isIntentFromWidget"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val pintent: PendingIntent = PendingIntent.getBroadcast(context, configuration.widgetId, WidgetIntents.createRefreshClickIntent(configuration).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val theme = configuration.theme
        val views = RemoteViews(context.packageName, WidgetType.getLayoutForTheme(catId, theme))
        // COLORED has no weather-specific background and shares DEFAULT's. Unlike the pollution
        // path, alpha is applied for every theme here.
        val bg = when (theme) {
            WidgetTheme.COLORED, WidgetTheme.DEFAULT -> R.drawable.bg_widget
            WidgetTheme.LIGHT -> R.drawable.bg_widget_day
            WidgetTheme.DARK -> R.drawable.bg_widget_night
        }
        views.setImageViewResource(R.id.widgetBackground, bg)

        views.setInt(R.id.widgetBackground, "setImageAlpha", (configuration.alpha * 255).toInt())
        val currentDataType = configuration.toCurrentDataType()
        val dataView = RemoteViews(context.packageName, WidgetCurrentDataType.getLayoutForTheme(currentDataType, theme))

        // Clearing the container first leaves dataView as its only child, whatever the layout put
        // there.
        views.removeAllViews(R.id.currentWeatherViewContainer)
        views.addView(R.id.currentWeatherViewContainer, dataView)

        views.setViewVisibility(R.id.configuration, View.GONE)
        views.setViewVisibility(R.id.emptyView, View.GONE)
        views.setViewVisibility(R.id.progress, View.GONE)
        views.setViewVisibility(R.id.widgetContent, View.VISIBLE)

        views.setOnClickPendingIntent(R.id.mainWidget, pendingIntent)
        views.setOnClickPendingIntent(R.id.mainContentRefresh, pintent)

        val place: Place = widgetData.place
        views.setTextViewText(R.id.tvPlace, place.city)

        val current: WidgetCurrentWeather = widgetData.currentWeather
        views.setTextViewText(R.id.tvTemp, current.temp.toString())

        val airQuality = current.airQualityValue
        // The badge shows only when the data asks for it and a value is present. The level colour
        // tints both the background and its shadow.
        if (widgetData.isAirQualityShouldBeExposed && airQuality != null) {
            views.setViewVisibility(R.id.airQualityView, View.VISIBLE)
            views.setInt(R.id.airQualityBackground, "setColorFilter", ContextCompat.getColor(context, airQualityColor(airQuality.level)))
            views.setInt(R.id.airQualityBackgroundShadow, "setColorFilter", ContextCompat.getColor(context, airQualityColor(airQuality.level)))
            views.setTextViewText(R.id.txtAirQualityLevel, airQuality.value.toString())
        } else {
            views.setViewVisibility(R.id.airQualityView, View.GONE)
        }

        // The icon is looked up by matching WeatherType.type to iconId; an unknown id gives
        // resource 0.
        views.setImageViewResource(R.id.imgWeather, WeatherType.values()
                .find { wt -> wt.type == current.iconId }
                ?.drawableId
                ?: 0)

        // CLOCK layouts get the long label with weekday, day and month. Other current-data types
        // get the weekday only.
        val labelText = if (currentDataType == WidgetCurrentDataType.CLOCK) {
            context.getString(
                    R.string.widget_weather_date_desc_long,
                    com.google.android.play.core.appupdate.ViewHelpers.weekdayName(context, place.timezoneId.getLocalDate().dayOfWeek),
                    place.timezoneId.getLocalDate().format(DateFormats.dayMonthFormat)
            )

        } else {
            context.getString(R.string.widget_weather_date_desc, com.google.android.play.core.appupdate.ViewHelpers.weekdayName(context, place.timezoneId.getLocalDate().dayOfWeek))
        }
        views.setTextViewText(R.id.tvDate, labelText)

        views.setTextViewText(R.id.currentWeatherFillTemp, context.getString(R.string.widget_weather_fill_temp, current.sensedTemp))

        views.setString(R.id.tvTime, "setTimeZone", place.timezoneId)
        views.setCharSequence(R.id.tvTime, "setFormat12Hour", null)

        views.setRefreshState(refreshState)

        // The list container is emptied and refilled on each update. Example: seven days yield
        // four rows, the first four in list order. An empty list adds one placeholder row and
        // hides the list with INVISIBLE, so it keeps that row's height while emptyListLabel shows.
        when (catId) {
            WidgetType.DAYS -> {
                views.removeAllViews(R.id.hoursList)
                val days = widgetData.days
                views.setViewVisibility(R.id.emptyListLabel, if (days.isEmpty()) View.VISIBLE else View.GONE)
                if (days.isEmpty()) {
                    views.addView(R.id.hoursList, RemoteViews(context.packageName, theme.themeItemLayout()))
                    views.setViewVisibility(R.id.hoursList, View.INVISIBLE)
                } else {
                    views.setViewVisibility(R.id.hoursList, View.VISIBLE)

                    days.take(4).forEach { d ->
                        val dayView = RemoteViews(context.packageName, theme.themeItemLayout())
                        dayView.setTextViewText(R.id.tvTimeLabel, com.google.android.play.core.appupdate.ViewHelpers.widgetDayLabel(d.date, context, place.timezoneId))
                        // Sunday labels use the holiday colour; every other day uses the theme's
                        // font colour.
                        dayView.setTextColor(
                                R.id.tvTimeLabel, if (d.date.dayOfWeek == DayOfWeek.SUNDAY) {
                            ContextCompat.getColor(context, R.color.fontHoliday)
                        } else ContextCompat.getColor(context, theme.themeFontColor())
                        )
                        dayView.setImageViewResource(R.id.imgItemWeather, WeatherType.values()
                                .find { wt -> wt.type == d.iconId }
                                ?.drawableId
                                ?: 0)
                        dayView.setTextViewText(R.id.tvItemTemp, context.getString(R.string.widget_hour_temp, d.maxTemp))
                        views.addView(R.id.hoursList, dayView)
                    }
                }
            }
            WidgetType.HOURS -> {
                views.removeAllViews(R.id.hoursList)
                val hours = widgetData.hours
                views.setViewVisibility(R.id.emptyListLabel, if (hours.isEmpty()) View.VISIBLE else View.GONE)
                if (hours.isEmpty()) {
                    views.addView(R.id.hoursList, RemoteViews(context.packageName, theme.themeItemLayout()))
                    views.setViewVisibility(R.id.hoursList, View.INVISIBLE)
                } else {
                    views.setViewVisibility(R.id.hoursList, View.VISIBLE)
                    // Hour rows show the time of day and the average temperature, with no Sunday
                    // colouring.
                    hours.take(4).forEach { h ->
                        val hourView = RemoteViews(context.packageName, theme.themeItemLayout())
                        hourView.setTextViewText(R.id.tvTimeLabel, h.dateTime.format(DateFormats.timeFormat))
                        hourView.setImageViewResource(R.id.imgItemWeather, WeatherType.values()
                                .find { wt -> wt.type == h.iconId }
                                ?.drawableId
                                ?: 0)
                        hourView.setTextViewText(R.id.tvItemTemp, context.getString(R.string.widget_hour_temp, h.averageTemp))
                        views.addView(R.id.hoursList, hourView)
                    }
                }
            }
            else -> Unit
        }

        AppWidgetManager.getInstance(context)
                .apply { updateAppWidget(appWidgetId, views) }
    }

    /**
     * Builds the broadcasts that drive widget updates. Both carry ACTION_APPWIDGET_UPDATE plus
     * extras marking them as refresh requests, so any receiver for that action handles them like a
     * system update.
     */
    object WidgetIntents {
        /**
         * The refresh extra is always true here, and the ids array lets one broadcast cover
         * several widgets.
         */
        fun createUpdateIntent(ids: IntArray, forceToUpdateLocation: Boolean): Intent {
            return Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .apply {
                        putExtra("FORCE_TO_UPDATE_LOCATION", forceToUpdateLocation)
                        putExtra("pogoda.widget.refresh", true)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                    }
        }

        /**
         * Wraps a single-widget update with an extra marking it as a user tap. The location flag
         * is derived from placeId rather than passed in.
         */
        fun createRefreshClickIntent(configuration: WidgetConfigurationData): Intent {
            // a place id of -100 forces a location update
            return createUpdateIntent(intArrayOf(configuration.widgetId), configuration.placeId == -100L)
                    .apply {
                        putExtra("pogoda.widget.refresh.click", true)
                    }
        }
    }
}
