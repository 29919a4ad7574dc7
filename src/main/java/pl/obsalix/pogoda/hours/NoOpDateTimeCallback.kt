/*
 * Default click callback for HoursChartFragment that ignores every date-time it receives.
 */
package pl.obsalix.pogoda.hours

import java.time.LocalDateTime

object NoOpDateTimeCallback: (LocalDateTime) -> Unit {
    override fun invoke(it: LocalDateTime) {
        //no op
    }
}
