/*
 * Date callback that ignores every date; DaysTableFragment's default constructor uses it.
 */
package pl.obsalix.pogoda.days

import java.time.LocalDateTime

object DefaultDateCallback : (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
        //no-op
    }
}
