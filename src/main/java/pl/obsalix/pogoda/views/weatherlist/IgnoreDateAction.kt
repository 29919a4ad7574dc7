/*
 * Accepts a date and discards it, for slots that need a (LocalDateTime) -> Unit callback.
 */
package pl.obsalix.pogoda.views.weatherlist

import java.time.LocalDateTime

object IgnoreDateAction : (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
    }
}
