/*
 * An AirQuality reading for a given time whose level is UNKNOWN and whose value is always 0.
 */
package pl.obsalix.pogoda.views

import airquality.AirQuality
import java.time.LocalDateTime
import pl.obsalix.backend.pojo.pollution.CAQILevel

class EmptyCaqiIndex(override val dateTime: LocalDateTime) : AirQuality {
    override val level: CAQILevel = CAQILevel.UNKNOWN
    override val value: Int
        get() = 0
}
