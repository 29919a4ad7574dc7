package pl.obsalix.pogoda.views

/**
 * Ordered lowest to highest, so ordinals 0 to 4 follow severity.
 */
enum class PollutionLevel {
    VERY_LOW,
    LOW,
    MEDIUM,
    HIGH,
    VERY_HIGH;

    companion object
}
