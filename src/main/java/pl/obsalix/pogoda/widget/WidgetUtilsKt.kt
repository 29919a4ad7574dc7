/*
 * Extension helpers that read a stored widget configuration into its widget type and current-data
 * layout, map each widget theme to a font color and an item layout, and fill or toggle the views
 * of a weather widget. The configuration lookups match enum entries by their int code.
 * fillWidgetLayout writes place, weather, air quality, date and clock into an inflated
 * FrameLayout. showWidgetContent then hides the progress and empty views and reveals the content
 * for the widget type. setRefreshState works on RemoteViews instead, swapping the loader and the
 * main content.
 */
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
import app.widget.WeatherWidgetData
import com.google.android.play.core.appupdate.ViewHelpers
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import pl.obsalix.pogoda.widget.providers.WidgetProviderDays
import pl.obsalix.pogoda.widget.providers.WidgetProviderHours
import pl.obsalix.pogoda.widget.providers.WidgetProviderShort
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogBig
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogSmall

/**
 * first throws NoSuchElementException when no WidgetType has an int equal to widgetTypeInt, so a
 * stored code that matches no entry fails instead of falling back to a default.
 */
val WidgetConfigurationData.widgetType: WidgetType
    get() = WidgetType.values().first {
        it.int == widgetTypeInt
    }

fun WidgetConfigurationData.toWidgetType() = widgetType

fun WidgetConfigurationData.toCurrentDataType() = currentDataType

/**
 * Same lookup against widgetCurrentLayoutTypeInt, and it also throws when no entry matches.
 */
val WidgetConfigurationData.currentDataType: WidgetCurrentDataType
    get() = WidgetCurrentDataType.values().first {
        it.int == widgetCurrentLayoutTypeInt
    }

/**
 * Returns a color resource id, not a resolved color; DEFAULT and COLORED share the default font
 * color.
 */
fun WidgetTheme.themeFontColor() = when (this) {
    WidgetTheme.DEFAULT, WidgetTheme.COLORED -> R.color.fontDefault
    WidgetTheme.LIGHT -> R.color.widgetFontDefaultDay
    WidgetTheme.DARK -> R.color.widgetFontDefaultNight
}

/**
 * Returns a layout resource id for list items; DEFAULT and COLORED share one layout.
 */
fun WidgetTheme.themeItemLayout() = when (this) {
    WidgetTheme.DEFAULT,
    WidgetTheme.COLORED -> R.layout.widget_item_day_hour
    WidgetTheme.LIGHT -> R.layout.widget_item_day_hour_day
    WidgetTheme.DARK -> R.layout.widget_item_day_hour_night
}

/**
 * The when is returned as an expression with no else branch, so a new WidgetType entry will not
 * compile until it gets its own provider here.
 */
fun WidgetType.getProviderComponent(context: Context): ComponentName {
    return when (this) {
        WidgetType.HOURS -> ComponentName(context, WidgetProviderHours::class.java)
        WidgetType.DAYS -> ComponentName(context, WidgetProviderDays::class.java)
        WidgetType.SHORT -> ComponentName(context, WidgetProviderShort::class.java)
        WidgetType.SMOG_SMALL -> ComponentName(context, WidgetProviderSmogSmall::class.java)
        WidgetType.SMOG_BIG -> ComponentName(context, WidgetProviderSmogBig::class.java)
    }
}

/**
 * Every lookup uses !!, so this layout must contain each of these ids or a NullPointerException is
 * thrown partway through filling.
 */
fun FrameLayout.fillWidgetLayout(data: WeatherWidgetData, type: WidgetCurrentDataType) {

    val place = data.place

    findViewById<TextView>(R.id.tvPlace)!!.text = place.city

    // When no WeatherType matches iconId, 0 is passed on, and setImageResource(0) leaves the image
    // view empty.
    val weatherIcon = WeatherType.values().find { it.type == data.currentWeather.iconId }?.drawableId ?: 0
    findViewById<ImageView>(R.id.imgWeather)!!.setImageResource(weatherIcon)

    findViewById<TextView>(R.id.tvTemp)!!.text = data.currentWeather.temp.toString()

    // The panel is shown only when a value exists and the data allows it; a null value and a
    // disallowed value both end in GONE.
    data.currentWeather.airQualityValue?.let { airQuality ->
        if (data.isAirQualityShouldBeExposed) {
            findViewById<RelativeLayout>(R.id.airQualityView)!!.visibility = View.VISIBLE
            // SRC_IN keeps the drawable's shape and replaces its pixels with the level color, so
            // the shadow and the background are tinted alike.
            findViewById<ImageView>(R.id.airQualityBackgroundShadow)!!.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, airQualityColor(airQuality.level)), PorterDuff.Mode.SRC_IN))
            findViewById<ImageView>(R.id.airQualityBackground)!!.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, airQualityColor(airQuality.level)), PorterDuff.Mode.SRC_IN))
            findViewById<TextView>(R.id.txtAirQualityLevel)!!.text = airQuality.value.toString()
        } else {
            findViewById<RelativeLayout>(R.id.airQualityView)!!.visibility = View.GONE
        }
    } ?: run {
        findViewById<RelativeLayout>(R.id.airQualityView)!!.visibility = View.GONE
    }

    // CLOCK shows the weekday and day.month in the place's timezone, as the home-screen widget does;
    // other types show only the weekday name.
    findViewById<TextView>(R.id.tvDate)!!.text = if (type == WidgetCurrentDataType.CLOCK) {
        context.getString(R.string.widget_weather_date_desc_long,
            ViewHelpers.weekdayName(context, place.timezoneId.getLocalDate().dayOfWeek),
            place.timezoneId.getLocalDateTime().format(DateFormats.dayMonthFormat)
        )
    } else {
        context.getString(
            R.string.widget_weather_date_desc,
            ViewHelpers.weekdayName(context, place.timezoneId.getLocalDate().dayOfWeek)
        )
    }

    findViewById<TextView>(R.id.currentWeatherFillTemp)!!.text = context.getString(R.string.widget_weather_fill_temp, data.currentWeather.sensedTemp)

    // The clock follows the place's zone, not the device's. Clearing format12Hour makes TextClock
    // fall back to its other pattern even on 12-hour devices.
    findViewById<TextClock>(R.id.tvTime)!!.apply {
        timeZone = place.timezoneId
        format12Hour = null
    }

}

/**
 * The progress and empty views are hidden first. Smog types also hide emptyPollution, and
 * SMOG_SMALL reveals a different container id than the other types.
 */
fun View.showWidgetContent(type: WidgetType) {
    findViewById<FrameLayout>(R.id.progress)!!.visibility = View.GONE
    findViewById<FrameLayout>(R.id.emptyView)!!.visibility = View.GONE

    when (type) {
        WidgetType.SMOG_SMALL -> {
            findViewById<LinearLayout>(R.id.widgetContentSmogSmall)!!.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.emptyPollution)!!.visibility = View.GONE
        }
        WidgetType.SMOG_BIG -> {
            findViewById<RelativeLayout>(R.id.widgetContent)!!.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.emptyPollution)!!.visibility = View.GONE
        }
        else -> {
            findViewById<RelativeLayout>(R.id.widgetContent)!!.visibility = View.VISIBLE
        }
    }
}

/**
 * The loader and the main content always get opposite visibility, so exactly one shows; for
 * example, isLoading true gives the loader VISIBLE and the content GONE.
 */
fun RemoteViews.setRefreshState(isLoading: Boolean) {
    setViewVisibility(R.id.loaderRefresh, if (isLoading) View.VISIBLE else View.GONE)
    setViewVisibility(R.id.mainContentRefresh, if (isLoading) View.GONE else View.VISIBLE)
}
