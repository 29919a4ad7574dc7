/*
 * Shared formatters: two-digit day and month, 24-hour hours and minutes, and both joined with the
 * time first, then the date.
 */
package app.icons

import java.time.format.DateTimeFormatter

class DateFormats {
    companion object {
        val dayMonthFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM")
        val timeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
        val dateTimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm, dd.MM")
    }
}
