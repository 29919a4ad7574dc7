package pl.obsalix.pogoda.hours.detail.container

import alert.Alert

/**
 * Compare alerts so higher alerts get to the beginning of the list.
 */
class HoursComparator: Comparator<Alert> {
    /**
     * Sorts by level, highest first. Both alerts must be non-null. Equal levels keep their order
     * because sortedWith is stable.
     */
    override fun compare(o1: Alert?, o2: Alert?): Int {
        return compareValues(o2!!.level, o1!!.level)
    }
}
