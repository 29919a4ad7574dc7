/*
 * Implements HourlyWindowData from a date-time, an average temperature and an icon id, and reports
 * zero precipitation probability, rain and snow.
 */
package app.widget

import java.time.LocalDateTime
import pl.obsalix.backend.pojo.weather.HourlyWindowData

class WidgetMockHourItem(
    val dateTimeInput: LocalDateTime,
    val averageTempInput: Int,
    val iconIdInput: Int
) :
    HourlyWindowData {
    override val iconId: Int
        get() = iconIdInput

    override val dateTime: LocalDateTime
        get() = dateTimeInput

    override val averageTemp: Int
        get() = averageTempInput

    override val precipitationProbability: Int
        get() = 0

    override val rainSum: Double
        get() = 0.0

    override val snowSum: Double
        get() = 0.0

    /**
     * Equality uses only the three inputs, since the zero-valued properties cannot differ between
     * instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetMockHourItem) return false

        if (dateTimeInput != other.dateTimeInput) return false
        if (averageTempInput != other.averageTempInput) return false
        if (iconIdInput != other.iconIdInput) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses a 31-based combination that agrees with equals. For example, averageTemp -5 and
        // iconId 1 give 961·h - 154, where h is the date-time's hash.
        var result = dateTimeInput.hashCode()
        result = 31 * result + averageTempInput
        result = 31 * result + iconIdInput
        return result
    }

    override fun toString(): String {
        // Prints labels with a leading underscore rather than the property names.
        return "WidgetMockHourItem(_dateTime=$dateTimeInput, _averageTemp=$averageTempInput, _iconId=$iconIdInput)"
    }
}
