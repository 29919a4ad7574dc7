/*
 * Sunrise and sunset times, each of which may be null.
 */
package pl.obsalix.backend.pojo.weather

import java.time.LocalTime

interface SunTimes {

    val sunrise: LocalTime?
    val sunset: LocalTime?
}
