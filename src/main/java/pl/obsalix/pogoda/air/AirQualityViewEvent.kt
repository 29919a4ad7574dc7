/*
 * Lists the user actions the air quality screen sends to its view model.
 */
package pl.obsalix.pogoda.air

sealed class AirQualityViewEvent {
    object CloseClicked : AirQualityViewEvent()
}
