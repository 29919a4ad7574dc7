/*
 * Holds the one-off effects the air quality view model can emit; Dismissed is the only one.
 */
package pl.obsalix.pogoda.air

sealed class AirQualityEffect {
    object Dismissed : AirQualityEffect()
}
