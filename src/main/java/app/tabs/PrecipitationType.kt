package app.tabs

/** Which precipitation values a table row shows. */
enum class PrecipitationType {
    EMPTY, RAIN_ONLY, SNOW_ONLY, RAIN_AND_SNOW;

    companion object {
        /** No value to show: not a number, or not above zero. */
        fun Double.isError() = isNaN() || this <= 0.0
    }
}
