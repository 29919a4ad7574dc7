package pl.obsalix.pogoda.widget

import android.content.ComponentName
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.TextClock
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.icons.DateFormats
import app.icons.WeatherType
import app.icons.airQualityColor
import app.widget.WidgetConfigurationData
import app.widget.WidgetWeatherData
import com.google.android.play.core.appupdate.d_2
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ViewIds
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import pl.obsalix.pogoda.widget.providers.WidgetProviderDays
import pl.obsalix.pogoda.widget.providers.WidgetProviderHours
import pl.obsalix.pogoda.widget.providers.WidgetProviderShort
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogBig
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogSmall

val WidgetConfigurationData.widgetType: WidgetType
    get() = WidgetType.values().first {
        it.int == widgetTypeInt
    }

val WidgetConfigurationData.currentDataType: WidgetCurrentDataType
    get() = WidgetCurrentDataType.values().first {
        it.int == widgetCurrentLayoutTypeInt
    }

fun WidgetTheme.themeFontColor() = when (this) {
    WidgetTheme.DEFAULT, WidgetTheme.COLORED -> R.color.fontDefault
    WidgetTheme.LIGHT -> R.color.widgetFontDefaultDay
    WidgetTheme.DARK -> R.color.widgetFontDefaultNight
}

fun WidgetTheme.themeItemLayout() = when (this) {
    WidgetTheme.DEFAULT,
    WidgetTheme.COLORED -> R.layout.widget_item_day_hour
    WidgetTheme.LIGHT -> R.layout.widget_item_day_hour_day
    WidgetTheme.DARK -> R.layout.widget_item_day_hour_night
}

fun WidgetType.getProviderComponent(context: Context): ComponentName {
    return when (this) {
        WidgetType.HOURS -> ComponentName(context, WidgetProviderHours::class.java)
        WidgetType.DAYS -> ComponentName(context, WidgetProviderDays::class.java)
        WidgetType.SHORT -> ComponentName(context, WidgetProviderShort::class.java)
        WidgetType.SMOG_SMALL -> ComponentName(context, WidgetProviderSmogSmall::class.java)
        WidgetType.SMOG_BIG -> ComponentName(context, WidgetProviderSmogBig::class.java)
    }
}

fun FrameLayout.fillWidgetLayout(data: WidgetWeatherData, type: WidgetCurrentDataType) {

    val place = data.place

    findViewById<TextView>(ViewIds.tvPlace).text = place.city

    // An unknown icon id falls back to 0, and setImageResource(0) leaves the image empty.
    val weatherIcon = WeatherType.values().find { it.type == data.currentWeather.iconId }?.drawableId ?: 0
    findViewById<ImageView>(ViewIds.imgWeather).setImageResource(weatherIcon)

    findViewById<TextView>(ViewIds.tvTemp).text = data.currentWeather.temp.toString()

    // The air quality badge is hidden both when there is no value and when it should not be
    // exposed.
    data.currentWeather.airQualityValue?.let { airQuality ->
        if (data.isAirQualityShouldBeExposed) {
            findViewById<RelativeLayout>(ViewIds.airQualityView).visibility = VISIBLE
            // SRC_IN keeps the drawable's shape and alpha but fills it with the level colour;
            // shadow and background get the same tint.
            findViewById<ImageView>(ViewIds.airQualityBackgroundShadow).setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, airQuality.level.airQualityColor), PorterDuff.Mode.SRC_IN))
            findViewById<ImageView>(ViewIds.airQualityBackground).setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, airQuality.level.airQualityColor), PorterDuff.Mode.SRC_IN))
            findViewById<TextView>(ViewIds.txtAirQualityLevel).text = airQuality.value.toString()
        } else {
            findViewById<RelativeLayout>(ViewIds.airQualityView).visibility = View.GONE
        }
    } ?: run {
        findViewById<RelativeLayout>(ViewIds.airQualityView).visibility = View.GONE
    }

    // CLOCK shows day, month and time in the place's timezone; other types show only the weekday
    // name.
    findViewById<TextView>(ViewIds.tvDate).text = if (type == WidgetCurrentDataType.CLOCK) {
        context.getString(R.string.widget_weather_date_desc_long,
            place.timezoneId.getLocalDateTime().format(DateFormats.dayMonthFormat),
            place.timezoneId.getLocalDateTime().format(DateFormats.timeFormat)
        )
    } else {
        context.getString(
            R.string.widget_weather_date_desc,
            d_2.C(context, place.timezoneId.getLocalDate().dayOfWeek)
        )
    }

    findViewById<TextView>(ViewIds.currentWeatherFillTemp).text = context.getString(R.string.widget_weather_fill_temp, data.currentWeather.sensedTemp)

    findViewById<TextClock>(ViewIds.tvTime).apply {
        // The clock follows the place's timezone, not the device's.
        timeZone = place.timezoneId
        // With no 12-hour pattern, TextClock falls back to the 24-hour pattern even when the
        // device uses 12-hour time.
        format12Hour = null
    }

}

fun View.showWidgetContent(type: WidgetType) {
    // Loading and empty states are hidden first, so content is never shown under them.
    findViewById<FrameLayout>(ViewIds.progress).visibility = GONE
    findViewById<FrameLayout>(ViewIds.emptyView).visibility = GONE

    when (type) {
        // Smog widgets also have a no-pollution placeholder to hide, and SMOG_SMALL uses its own
        // content container.
        WidgetType.SMOG_SMALL -> {
            findViewById<LinearLayout>(ViewIds.widgetContentSmogSmall).visibility = VISIBLE
            findViewById<FrameLayout>(ViewIds.emptyPollution).visibility = GONE
        }
        WidgetType.SMOG_BIG -> {
            findViewById<RelativeLayout>(ViewIds.widgetContent).visibility = VISIBLE
            findViewById<FrameLayout>(ViewIds.emptyPollution).visibility = GONE
        }
        else -> {
            findViewById<RelativeLayout>(ViewIds.widgetContent).visibility = VISIBLE
        }
    }
}

fun RemoteViews.setRefreshState(isLoading: Boolean) {
    // Loader and main content are always shown mutually exclusively.
    setViewVisibility(R.id.loaderRefresh, if (isLoading) View.VISIBLE else View.GONE)
    setViewVisibility(R.id.mainContentRefresh, if (isLoading) View.GONE else View.VISIBLE)
}
