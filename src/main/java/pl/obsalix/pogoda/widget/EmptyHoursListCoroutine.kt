/*
 * Suspending function with an empty body that returns immediately.
 */
package pl.obsalix.pogoda.widget

internal suspend fun emptyHoursListCoroutine() {}
