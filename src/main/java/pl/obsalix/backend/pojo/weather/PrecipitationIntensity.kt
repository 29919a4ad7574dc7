package pl.obsalix.backend.pojo.weather

enum class PrecipitationIntensity(private val label: String) {
    LIGHT("LIGHT"),
    LIGHT_MODERATE("LIGHT-MODERATE"),
    MODERATE("MODERATE"),
    HEAVY("HEAVY"),
    UNKNOWN("");

    companion object {
        /**
         * Member extension: call it with the companion in scope, for example
         * with(PrecipitationIntensity) { x.labelOf() }.
         */
        fun PrecipitationIntensity.labelOf() = label
    }
}
