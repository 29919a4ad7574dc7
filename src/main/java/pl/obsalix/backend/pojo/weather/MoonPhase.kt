/*
 * Fixed set of moon phases, plus UNKNOWN; the companion object is empty.
 */
package pl.obsalix.backend.pojo.weather

enum class MoonPhase {
    NEW_MOON,
    WAXING_CRESCENT,
    FIRST_QUARTER,
    WAXING_GIBBOUS,
    THIRD_QUARTER,
    FULL_MOON,
    UNKNOWN;

    companion object {

    }
}
