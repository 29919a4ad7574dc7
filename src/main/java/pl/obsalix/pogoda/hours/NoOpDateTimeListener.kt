/*
 * Default row-click listener for HoursTableFragment that ignores every date-time passed in.
 */
package pl.obsalix.pogoda.hours

import java.time.LocalDateTime

object NoOpDateTimeListener: (LocalDateTime) -> Unit {
    override fun invoke(it: LocalDateTime) {
        //no op
    }
}
