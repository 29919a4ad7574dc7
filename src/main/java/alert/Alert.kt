package alert

import java.time.LocalDateTime
import pl.obsalix.backend.pojo.alert.ParcelableAlert

/**
 * A weather or air-quality alert for a place, valid from startDateTime to endDateTime.
 */
interface Alert {
    val title: String
    val msg: String
    val source: String
    val level: AlertLevel
    val type: AlertType
    val startDateTime: LocalDateTime
    val endDateTime: LocalDateTime

    fun toParcelableAlert(): ParcelableAlert =
        ParcelableAlert(title, msg, source, level, type, startDateTime, endDateTime)
}

enum class AlertLevel { VERY_LOW, MEDIUM, HIGH, VERY_HIGH, UNKNOWN }

enum class AlertType { CAQI, WEATHER, UNKNOWN }
