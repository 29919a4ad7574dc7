package com.google.android.play.core.appupdate

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.Month
import java.time.ZoneId
import java.time.format.TextStyle
import pl.obsalix.pogoda.R

/**
 * The app's date-label, view and navigation helpers.
 */
object ViewHelpers {
    private fun locale(context: Context) = context.resources.configuration.locales[0]

    /** A string resource read through the view's context. */
    @JvmStatic
    fun string(view: View, id: Int): String = view.context.getString(id)

    /** Adds the rows present in an hour or day to a precipitation mask: 1 snow, 2 rain, 4 probability. */
    @JvmStatic
    fun precipitationMask(flags: Int, snowSum: Double, rainSum: Double, probability: Int): Int =
        flags or (if (snowSum > 0) 1 else 0) or (if (rainSum > 0) 2 else 0) or (if (probability > 0) 4 else 0)

    /** Height in pixels of the precipitation block for the rows in the mask. */
    @JvmStatic
    fun precipitationBlockHeight(flags: Int, context: Context): Int =
        (Integer.bitCount(flags) * 20 * context.resources.displayMetrics.density).toInt()

    /** "Today", "Tomorrow" or the weekday of dateTime, seen from now. */
    @JvmStatic
    fun relativeDayLabel(context: Context, now: LocalDateTime, dateTime: LocalDateTime): String = when (dateTime.toLocalDate()) {
        now.toLocalDate() -> context.getString(R.string.chart_title_today)
        now.toLocalDate().plusDays(1) -> context.getString(R.string.chart_title_tomorrow)
        else -> weekdayName(context, dateTime.dayOfWeek)
    }

    /** The short relative label of a day: today, tomorrow or the weekday. */
    @JvmStatic
    fun dayLabel(context: Context, today: LocalDateTime, date: LocalDateTime): String = relativeDayLabel(context, today, date)

    @JvmStatic
    fun dayLabel(context: Context, zone: ZoneId, date: LocalDateTime): String = relativeDayLabel(context, LocalDateTime.now(zone), date)

    /** Day label of a list row: today, tomorrow or the weekday, seen from today. */
    @JvmStatic
    fun listDayLabel(context: Context, today: java.time.LocalDate, date: java.time.LocalDate): String =
        relativeDayLabel(context, today.atStartOfDay(), date.atStartOfDay())

    @JvmStatic
    fun listDayLabel(context: Context, zone: ZoneId, date: java.time.LocalDate): String =
        listDayLabel(context, java.time.LocalDate.now(zone), date)

    /** Day label of a widget row: today, tomorrow or the weekday, in the place's time zone. */
    @JvmStatic
    fun widgetDayLabel(date: java.time.LocalDate, context: Context, timezoneId: String): String = listDayLabel(context, ZoneId.of(timezoneId), date)

    /** Weekday name. */
    @JvmStatic
    fun weekdayName(context: Context, day: DayOfWeek): String = day.getDisplayName(TextStyle.SHORT, locale(context))

    /** Month name as it stands after a day number (genitive in Polish). */
    @JvmStatic
    fun monthNameGenitive(context: Context, month: Month): String = month.getDisplayName(TextStyle.FULL, locale(context))

    /** Month name standing alone (nominative). */
    @JvmStatic
    fun monthNameStandalone(context: Context, month: Month): String =
        month.getDisplayName(TextStyle.FULL_STANDALONE, locale(context)).replaceFirstChar { it.uppercase() }

    /** Whether the view shows on screen; with fully set, all of its height. */
    @JvmStatic
    fun isVisibleOnScreen(view: View, fully: Boolean): Boolean {
        val rect = Rect()
        return view.isShown && view.getGlobalVisibleRect(rect) && (!fully || rect.height() == view.height)
    }

    /** Navigates only when the current destination has the action. */
    @JvmStatic
    fun navigateIfActionExists(navController: NavController, directions: NavDirections) {
        if (navController.currentDestination?.getAction(directions.actionId) != null) {
            navController.navigate(directions)
        }
    }
}
