/*
 * Holds one day's indicator result: score, level, message and icon id.
 */
package indicator

import java.time.LocalDate

data class IndicatorConditionForecast(
    val date: LocalDate,
    val score: Int,
    val level: IndicatorLevel,
    val msg: String,
    val iconId: Int
)
