/*
 * Implements DailyWindowData from three given values and returns zero for minimum temperature,
 * precipitation probability, rain and snow.
 */
package app.widget

import java.time.LocalDate
import pl.obsalix.backend.pojo.weather.DailyWindowData

class WidgetMockDayItem(val dateInput: LocalDate, val maxTempInput: Int, val iconIdInput: Int) :
    DailyWindowData {
    override val iconId: Int
        get() = iconIdInput

    override val date: LocalDate
        get() = dateInput

    override val maxTemp: Int
        get() = maxTempInput

    override val minTemp: Int
        get() = 0

    override val precipitationProbability: Int
        get() = 0

    override val rainSum: Double
        get() = 0.0

    override val snowSum: Double
        get() = 0.0

    /**
     * Compares only the three inputs, because the other properties are constants and match for
     * every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetMockDayItem) return false

        if (dateInput != other.dateInput) return false
        if (maxTempInput != other.maxTempInput) return false
        if (iconIdInput != other.iconIdInput) return false

        return true
    }

    /**
     * Combines the fields by multiplying by 31. For example, maxTemp 20 and iconId 3 give 961·h +
     * 623, where h is the date's hash.
     */
    override fun hashCode(): Int {
        var result = dateInput.hashCode()
        result = 31 * result + maxTempInput
        result = 31 * result + iconIdInput
        return result
    }

    override fun toString(): String {
        return "WidgetMockDayItem(_date=$dateInput, _maxTemp=$maxTempInput, _iconId=$iconIdInput)"
    }
}
