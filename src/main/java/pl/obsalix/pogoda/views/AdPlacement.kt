/*
 * Enumerates three ad placement choices: day, hour, or none.
 */
package pl.obsalix.pogoda.views

enum class AdPlacement { DayAd, HourAd, WithoutAd }
