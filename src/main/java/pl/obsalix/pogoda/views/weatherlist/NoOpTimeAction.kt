/*
 * Shared action that accepts a LocalDateTime, ignores it and does nothing.
 */
package pl.obsalix.pogoda.views.weatherlist

import java.time.LocalDateTime

object NoOpTimeAction : (LocalDateTime) -> Unit {
    override fun invoke(time: LocalDateTime) {}
}
