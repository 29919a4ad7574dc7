package pl.obsalix.pogoda.days.detail.container

import alert.Alert

// Orders alerts by level, highest first
class LevelComparator : Comparator<Alert> {
    override fun compare(left: Alert, right: Alert): Int {
        // The arguments are swapped to reverse the natural order of level.
        return compareValues(right.level, left.level)
    }
}
