/*
 * Holds one navigation cell's date, zone id and day or night flag. Equality and hashCode compare
 * all four properties, including hasIndicator, which is always false. Equality therefore depends
 * on the other three in practice. Both use the same fields, so equal items always have equal
 * hashes.
 */
package pl.obsalix.pogoda.detail

import java.time.LocalDateTime

class DetailNavigationItem(val date: LocalDateTime, val timezoneId: String, val isDayLight: Boolean) {
    val hasIndicator = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DetailNavigationItem) return false

        if (date != other.date) return false

        if (timezoneId != other.timezoneId) return false

        if (hasIndicator != other.hasIndicator) return false

        if (isDayLight != other.isDayLight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + timezoneId.hashCode()
        result = 31 * result + if (hasIndicator) 1 else 0
        result = 31 * result + if (isDayLight) 1 else 0

        return result
    }

    override fun toString(): String {
        return "DetailNavigationItem(date=$date, timezoneId=$timezoneId, hasIndicator=$hasIndicator, isDayLight=$isDayLight)"
    }
}
