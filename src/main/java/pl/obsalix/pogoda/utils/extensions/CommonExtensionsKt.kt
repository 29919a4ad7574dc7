/*
 * Provides a version-aware way to read a Parcelable from a Bundle, and builds the text label for
 * an alert's time span. The label is chosen by comparing the alert's start and end with today and
 * tomorrow in a named zone, using the "current date or time in this zone" helpers on String. When
 * neither day matches, it falls back to a full date form, which depends on whether the alert has
 * already started.
 */
package pl.obsalix.pogoda.utils.extensions

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import alert.Alert
import app.icons.DateFormats
import pl.obsalix.pogoda.R
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * On API 33 and later this uses the class-typed getParcelable. Older versions use the untyped call
 * with a safe cast, so a stored value of another type yields null instead of throwing.
 */
inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String?, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        getParcelable(key, clazz)
    else
        @Suppress("DEPRECATION") (getParcelable(key) as? T)


/**
 * Branches are tried top to bottom, so each "whole day" case must come before the "until hour"
 * case that shares its date test. ZoneId.of throws for an unknown timezoneId.
 */
fun Alert.getAlertDateText(context: Context, timezoneId: String): String = when {
    // isAfter is strict. For example, an alert running from today 08:00 to today 23:59:30 matches
    // here, but one ending at exactly 23:59:00 falls through to the next branch and shows "23:59".
    startDateTime.isDateTimeToday(timezoneId) && endDateTime.isDateTimeToday(timezoneId) && endDateTime.toLocalTime()
        .isAfter(LocalTime.of(23, 59)) -> {
        context.getString(R.string.alerts_date_time_today)
    }

    startDateTime.isDateTimeToday(timezoneId) && endDateTime.isDateTimeToday(timezoneId) -> {
        context.getString(
            R.string.alerts_date_time_today_hour,
            endDateTime.format(DateFormats.timeFormat)
        )
    }

    // This repeats the rule of the "today" pair, checked against the zone's current date plus one
    // day.
    startDateTime.isDateTimeTomorrow(timezoneId) && endDateTime.isDateTimeTomorrow(timezoneId) && endDateTime.toLocalTime()
        .isAfter(LocalTime.of(23, 59)) -> {
        context.getString(R.string.alerts_date_time_tomorrow)
    }

    startDateTime.isDateTimeTomorrow(timezoneId) && endDateTime.isDateTimeTomorrow(timezoneId) -> {
        context.getString(
            R.string.alerts_date_time_tomorrow_hour,
            endDateTime.format(DateFormats.timeFormat)
        )
    }

    // This branch is reached when start and end are not both today or both tomorrow. An alert that
    // began before the zone's current time shows only its end date and time; otherwise both the
    // start and the end are shown.
    startDateTime.isBefore(timezoneId.getLocalDateTime()) -> context.getString(
        R.string.alerts_date_time_full_started,
        endDateTime.format(DateFormats.dayMonthFormat),
        endDateTime.format(DateFormats.timeFormat)
    )

    else -> context.getString(
        R.string.alerts_date_time_full_not_started,
        startDateTime.format(DateFormats.dayMonthFormat),
        startDateTime.format(DateFormats.timeFormat),
        endDateTime.format(DateFormats.dayMonthFormat),
        endDateTime.format(DateFormats.timeFormat)
    )
}

/**
 * Get current local date
 */
fun String.getLocalDate(): LocalDate =
    LocalDate.now(ZoneId.of(this))

/**
 * Get current local date and time
 */
fun String.getLocalDateTime(): LocalDateTime =
    LocalDateTime.now(ZoneId.of(this))

/**
 * Get current local time
 */
fun String.getLocalTime(): LocalTime =
    LocalTime.now(ZoneId.of(this))


/**
 * Checks if LocalDate is between start and end
 */
fun LocalDate.isDateInRange(start: LocalDate, end: LocalDate): Boolean =
    (this.isAfter(start) && this.isBefore(end)) || (this == start || this == end)

/**
 * Checks if LocalDate is today
 */
fun LocalDate.isToday(timezoneId: String): Boolean =
    this == LocalDate.now(ZoneId.of(timezoneId))

/**
 * Checks if LocalDateTime is today
 */
fun LocalDateTime.isDateTimeToday(timezoneId: String): Boolean =
    this.toLocalDate().isToday(timezoneId)

/**
 * Checks if LocalDate is tomorrow
 */
fun LocalDate.isTomorrow(timezoneId: String): Boolean =
    this == timezoneId.getLocalDate().plusDays(1)

/**
 * Checks if LocalDateTime is tomorrow
 */
fun LocalDateTime.isDateTimeTomorrow(timezoneId: String): Boolean =
    this.toLocalDate().isTomorrow(timezoneId)
