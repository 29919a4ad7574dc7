package utils

import alert.Alert
import java.time.LocalDate
import java.time.LocalDateTime

/** List helpers of the forecast screens. */
object CollectionUtils {
    /** The first alert in force at dateTime (from its start up to its end). */
    @JvmStatic
    fun findAlert(dateTime: LocalDateTime, alerts: List<Alert>): Alert? =
        alerts.firstOrNull { dateTime >= it.startDateTime && dateTime < it.endDateTime }

    /** The first alert in force on any part of date. */
    @JvmStatic
    fun alertsForDay(date: LocalDate, alerts: List<Alert>): Alert? =
        alerts.firstOrNull { date >= it.startDateTime.toLocalDate() && date <= it.endDateTime.toLocalDate() }

    @JvmStatic
    fun <T> singleItemList(item: T): List<T> = listOf(item)
}
