/*
 * Pairs optional sun times with optional moon information; either may be null.
 */
package pl.obsalix.backend.pojo.weather

data class SunMoonSetRise(
    val sun: SunTimes?,
    val moon: MoonInfo?,
)
