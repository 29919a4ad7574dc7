/*
 * Maps backend levels and indicator ids to Android color, string and drawable resource ids, and
 * converts dp to pixels. Each mapper is a pure when expression with no shared state, so callers
 * may use them in any order and resolve the returned id through a Context. Most mappers end in an
 * else branch, so an unmatched value still yields a usable resource, though the fallback chosen
 * differs per function.
 */
package app.icons

import android.content.Context
import android.util.DisplayMetrics
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import alert.AlertLevel
import indicator.IndicatorLevel
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.backend.pojo.weather.PrecipitationIntensity
import pl.obsalix.backend.pojo.weather.PrecipitationType
import pl.obsalix.pogoda.R

/**
 * A level without its own branch gets the very-low color, unlike the label functions, which fall
 * back to an unknown label.
 */
@ColorRes
fun airQualityColor(level: CAQILevel) = when (level) {
    CAQILevel.VERY_LOW -> R.color.air_quality_very_low
    CAQILevel.LOW -> R.color.air_quality_low
    CAQILevel.MEDIUM -> R.color.air_quality_medium
    CAQILevel.HIGH -> R.color.air_quality_high
    CAQILevel.VERY_HIGH -> R.color.air_quality_very_high
    else -> R.color.air_quality_very_low
}

@StringRes
fun airQualityLabel(level: CAQILevel) = when (level) {
    CAQILevel.VERY_LOW -> R.string.air_quality_lbl_very_low
    CAQILevel.LOW -> R.string.air_quality_lbl_low
    CAQILevel.MEDIUM -> R.string.air_quality_lbl_medium
    CAQILevel.HIGH -> R.string.air_quality_lbl_high
    CAQILevel.VERY_HIGH -> R.string.air_quality_lbl_very_high
    else -> R.string.air_quality_lbl_unknown
}

/**
 * Only the two extremes use widget-specific strings; the middle three reuse the airQualityLabel
 * strings, so editing those strings changes the output of both functions.
 */
@StringRes
fun airQualityWidgetLabel(level: CAQILevel) = when (level) {
    CAQILevel.VERY_LOW -> R.string.air_quality_widget_lbl_very_low
    CAQILevel.LOW -> R.string.air_quality_lbl_low
    CAQILevel.MEDIUM -> R.string.air_quality_lbl_medium
    CAQILevel.HIGH -> R.string.air_quality_lbl_high
    CAQILevel.VERY_HIGH -> R.string.air_quality_widget_lbl_very_high
    else -> R.string.air_quality_lbl_unknown
}


/**
 * Only three levels get distinct icons; every other level, VERY_LOW included, shares the blue
 * icon, while alertColor does give VERY_LOW its own color.
 */
@DrawableRes
fun alertIcon(level: AlertLevel) = when (level) {
    AlertLevel.VERY_HIGH -> R.drawable.ic_alert_red
    AlertLevel.HIGH -> R.drawable.ic_alert_orange
    AlertLevel.MEDIUM -> R.drawable.ic_alert_yellow
    else -> R.drawable.ic_alert_blue
}

@ColorRes
fun alertColor(level: AlertLevel) = when (level) {
    AlertLevel.VERY_HIGH -> R.color.alerts_very_high
    AlertLevel.HIGH -> R.color.alerts_high
    AlertLevel.MEDIUM -> R.color.alerts_medium
    AlertLevel.VERY_LOW -> R.color.alerts_very_low
    else -> R.color.alerts_unknown
}

@ColorRes
fun indicatorColor(level: IndicatorLevel) = when (level) {
    IndicatorLevel.VERY_LOW -> R.color.indicator_very_low
    IndicatorLevel.LOW -> R.color.indicator_low
    IndicatorLevel.MEDIUM -> R.color.indicator_medium
    IndicatorLevel.HIGH -> R.color.indicator_high
    IndicatorLevel.VERY_HIGH -> R.color.indicator_very_high
    else -> R.color.indicator_unknown
}

/**
 * Ids are matched by exact value, so branch order does not matter, and gaps in the numbering fall
 * to the no-data icon; for example indicatorId 2L returns ic_indicator_no_data.
 */
@DrawableRes
fun indicatorIcon(indicatorId: Long) = when (indicatorId) {
    1L -> R.drawable.ic_indicator_running
    3L -> R.drawable.ic_indicator_hiking_tours
    4L -> R.drawable.ic_indicator_bike
    -3L -> R.drawable.ic_indicator_delayed_flight
    8L -> R.drawable.ic_indicator_concert
    10L -> R.drawable.ic_indicator_relaxing_by_the_water
    11L -> R.drawable.ic_indicator_sailing
    12L -> R.drawable.ic_indicator_stargazing
    13L -> R.drawable.ic_indicator_fishing
    14L -> R.drawable.ic_indicator_home_work
    15L -> R.drawable.ic_indicator_skiing
    16L -> R.drawable.ic_indicator_healthy_heart
    17L -> R.drawable.ic_indicator_mosquito_activity
    18L -> R.drawable.ic_indicator_pollen_allergens
    23L -> R.drawable.ic_indicator_asthma
    21L -> R.drawable.ic_indicator_arthritic_pain
    24L -> R.drawable.ic_indicator_bbq
    25L -> R.drawable.ic_indicator_cold
    26L -> R.drawable.ic_indicator_flu
    27L -> R.drawable.ic_indicator_headaches
    28L -> R.drawable.ic_indicator_mowing_the_grass
    29L -> R.drawable.ic_indicator_outdoor
    30L -> R.drawable.ic_indicator_sinus
    38L -> R.drawable.ic_indicator_soil_fertilization
    39L -> R.drawable.ic_indicator_shopping
    40L -> R.drawable.ic_indicator_car_driving
    42L -> R.drawable.ic_indicator_successful_haircut
    43L -> R.drawable.ic_indicator_walking_the_dog

    // Ids 1000L to 1013L form a separate contiguous block; 1014L or above falls to the no-data
    // icon.
    1000L -> R.drawable.ic_indicator_grass_pollen
    1001L -> R.drawable.ic_indicator_pygmy
    1002L -> R.drawable.ic_indicator_betula
    1003L -> R.drawable.ic_indicator_alternaria
    1004L -> R.drawable.ic_indicator_alder
    1005L -> R.drawable.ic_indicator_oak
    1006L -> R.drawable.ic_indicator_pigweed
    1007L -> R.drawable.ic_indicator_cladosporium
    1008L -> R.drawable.ic_indicator_plantago
    1009L -> R.drawable.ic_indicator_rumex
    1010L -> R.drawable.ic_indicator_urtica
    1011L -> R.drawable.ic_indicator_hazel
    1012L -> R.drawable.ic_indicator_salix
    1013L -> R.drawable.ic_indicator_poplar

    else -> R.drawable.ic_indicator_no_data
}

/**
 * The type picks the inner mapping; each inner when sends unlisted intensities to the lightest
 * icon of that type, so SNOW with an unlisted intensity gives ic_24_fall_snow_very_low.
 */
@DrawableRes
@Suppress("CyclomaticComplexMethod")
fun precipitationIcon(type: PrecipitationType, threshold: PrecipitationIntensity) = when (type) {
    PrecipitationType.RAIN -> when (threshold) {
        PrecipitationIntensity.LIGHT -> R.drawable.ic_24_fall_rain_very_low
        PrecipitationIntensity.LIGHT_MODERATE -> R.drawable.ic_24_fall_rain_low
        PrecipitationIntensity.MODERATE -> R.drawable.ic_24_fall_rain_medium
        PrecipitationIntensity.HEAVY -> R.drawable.ic_24_fall_rain_high
        else -> R.drawable.ic_24_fall_rain_very_low
    }
    PrecipitationType.SNOW -> when (threshold) {
        PrecipitationIntensity.LIGHT -> R.drawable.ic_24_fall_snow_very_low
        PrecipitationIntensity.LIGHT_MODERATE -> R.drawable.ic_24_fall_snow_low
        PrecipitationIntensity.MODERATE -> R.drawable.ic_24_fall_snow_medium
        PrecipitationIntensity.HEAVY -> R.drawable.ic_24_fall_snow_high
        else -> R.drawable.ic_24_fall_snow_very_low
    }
    PrecipitationType.ICE -> when (threshold) {
        PrecipitationIntensity.LIGHT -> R.drawable.ic_24_fall_ice_very_low
        PrecipitationIntensity.LIGHT_MODERATE -> R.drawable.ic_24_fall_ice_low
        PrecipitationIntensity.MODERATE -> R.drawable.ic_24_fall_ice_medium
        PrecipitationIntensity.HEAVY -> R.drawable.ic_24_fall_ice_high
        else -> R.drawable.ic_24_fall_ice_very_low
    }
    PrecipitationType.MIXED -> when (threshold) {
        PrecipitationIntensity.LIGHT -> R.drawable.ic_24_fall_mixed_very_low
        PrecipitationIntensity.LIGHT_MODERATE -> R.drawable.ic_24_fall_mixed_low
        PrecipitationIntensity.MODERATE -> R.drawable.ic_24_fall_mixed_medium
        PrecipitationIntensity.HEAVY -> R.drawable.ic_24_fall_mixed_high
        else -> R.drawable.ic_24_fall_mixed_very_low
    }
    // NONE ignores threshold; the outer when has no else, so it compiles only because these five
    // branches cover every type, and a new type would need its own branch.
    PrecipitationType.NONE -> R.drawable.ic_24_fall_none
}

/**
 * Scales dp by densityDpi over DENSITY_DEFAULT (160) and returns an unrounded Float, so 8 dp at
 * 480 dpi gives 480 / 160 * 8 = 24 px; converting to Float first keeps 240 dpi at 1.5 rather than
 * truncating to 1.
 */
fun dpToPx(context: Context, dp: Float) =
    context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * dp
