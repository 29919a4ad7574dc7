/*
 * A (LocalDateTime) -> Unit callback that ignores the date passed to it.
 */
package pl.obsalix.pogoda.views.weatherlist

import java.time.LocalDateTime

object NoOpDateAction : (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
    }
}
