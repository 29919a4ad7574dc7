/*
 * Moon phase and illumination percentage, plus rise and set times that may be null.
 */
package pl.obsalix.backend.pojo.weather

import java.time.LocalTime

interface MoonInfo {

    val moonrise: LocalTime?
    val moonset: LocalTime?
    val phase: MoonPhase
    val illuminationPercent: Int
}
