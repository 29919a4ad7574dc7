/*
 * Date callback that ignores every date; DaysChartFragment's default constructor uses it.
 */
package pl.obsalix.pogoda.days

import java.time.LocalDateTime

object NoOpDateCallback : (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
        //no-op
    }
}
