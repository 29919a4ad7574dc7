/*
 * Ranks indicator levels by numeric id and resolves a level from its id, through the lookup map,
 * or from its name.
 */
package indicator

enum class IndicatorLevel(private val id: Int) {
    UNKNOWN(0),
    VERY_LOW(1),
    LOW(2),
    MEDIUM(3),
    HIGH(4),
    VERY_HIGH(5);

    fun getId(): Int = id

    companion object {
        private val map: Map<Int, IndicatorLevel> = values().associateBy(
            keySelector = { it.id },
            valueTransform = { it }
        )

        fun getMap(): Map<Int, IndicatorLevel> {
            return map
        }

        /**
         * The match is case sensitive, and null or any unrecognised name gives UNKNOWN.
         */
        fun fromName(name: String?): IndicatorLevel {
            return when (name) {
                "MEDIUM" -> MEDIUM
                "VERY_LOW" -> VERY_LOW
                "LOW" -> LOW
                "HIGH" -> HIGH
                "VERY_HIGH" -> VERY_HIGH
                else -> UNKNOWN
            }
        }
    }
}
