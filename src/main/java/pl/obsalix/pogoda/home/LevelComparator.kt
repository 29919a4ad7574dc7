/*
 * Middle step of the alert ordering: ties from the current-time comparator are broken by level,
 * higher first, because the arguments are swapped.
 */
package pl.obsalix.pogoda.home

import alert.Alert

class LevelComparator(val delegate: CurrentTimeComparator) : Comparator<Alert> {

    override fun compare(alert1: Alert, alert2: Alert): Int {
        val comparisonResult = delegate.compare(alert1, alert2)
        return if (comparisonResult == 0) compareValues(alert2.level, alert1.level) else comparisonResult
    }
}
