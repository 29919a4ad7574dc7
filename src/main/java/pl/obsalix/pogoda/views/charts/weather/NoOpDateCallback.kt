/*
 * A date callback that ignores its argument, for callers requiring one.
 */
package pl.obsalix.pogoda.views.charts.weather

import java.time.LocalDateTime

object NoOpDateCallback : (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
    }
}
