/*
 * Orders alerts by start time, earliest first, except that two alerts both active at currentTime
 * compare as equal.
 */
package pl.obsalix.pogoda.home

import alert.Alert
import java.time.LocalDateTime

class CurrentTimeComparator(val currentTime: LocalDateTime) : Comparator<Alert> {

    /**
     * Example: at 12:00, alerts running 10:00–14:00 and 11:00–13:00 give 0, but 10:00–11:00
     * against 11:00–13:00 compares the start times.
     */
    override fun compare(alert1: Alert, alert2: Alert) =
        if (alert1.startDateTime.isBefore(currentTime) &&
            alert2.startDateTime.isBefore(currentTime) &&
            alert1.endDateTime.isAfter(currentTime) &&
            alert2.endDateTime.isAfter(currentTime)
        ) 0 else alert1.startDateTime.compareTo(alert2.startDateTime)
}
