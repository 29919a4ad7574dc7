package pl.obsalix.backend.pojo.weather

enum class PrecipitationIntensity(private val label: String) {
    LIGHT("LIGHT"),
    LIGHT_MODERATE("LIGHT-MODERATE"),
    MODERATE("MODERATE"),
    HEAVY("HEAVY"),
    UNKNOWN("");

    companion object {
        /** The label the API uses for the intensity. */
        fun labelOf(intensity: PrecipitationIntensity) = intensity.label
    }
}
