/*
 * Last step of the alert ordering chain: keeps the delegate's result and breaks its ties by end
 * date-time, earliest first.
 */
package pl.obsalix.pogoda.home

import alert.Alert

class EndDateTimeComparator(val delegate: LevelComparator) : Comparator<Alert> {

    override fun compare(alert1: Alert, alert2: Alert): Int {
        val comparisonResult = delegate.compare(alert1, alert2)
        return if (comparisonResult == 0)
            compareValues(alert1.endDateTime, alert2.endDateTime) else comparisonResult
    }
}
