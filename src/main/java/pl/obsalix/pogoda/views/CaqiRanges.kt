/*
 * Splits every Int into five contiguous CAQI bands; the middle three span 25 points each, and the
 * outer two are open-ended.
 */
package pl.obsalix.pogoda.views

internal object CaqiRanges {
    val veryLowRange: IntRange = IntRange(Int.MIN_VALUE, 25)
    val lowRange: IntRange = IntRange(26, 50)
    val mediumRange: IntRange = IntRange(51, 75)
    val highRange: IntRange = IntRange(76, 100)
    val veryHighRange: IntRange = IntRange(101, Integer.MAX_VALUE)
}
