/*
 * Precipitation types, each keyed by a private label that only labelOf exposes.
 */
package pl.obsalix.backend.pojo.weather

enum class PrecipitationType(private val label: String) {
    RAIN("rain"),
    SNOW("snow"),
    ICE("ice"),
    MIXED("mix"),
    NONE("");

    companion object {
        fun labelOf(type: PrecipitationType) = type.label
    }
}
