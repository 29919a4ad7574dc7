/*
 * Lists every click a menu row can report: singleton objects for clicks that carry no data, and
 * data classes for clicks that carry a place or a location.
 */
package pl.obsalix.pogoda.menu

import android.location.Location
import place.Place

sealed class MenuClick {
    object LocalizeMeClick : MenuClick()
    object NotificationsClick : MenuClick()
    object WidgetsClick : MenuClick()
    object ThemeClick : MenuClick()
    object LanguageClick : MenuClick()
    object DisableAdsClick : MenuClick()
    object RateClick : MenuClick()
    object RecommendClick : MenuClick()
    object RegulationsClick : MenuClick()
    object PrivacyPolicyClick : MenuClick()
    object PermissionsClick : MenuClick()
    object AboutAppClick : MenuClick()
    object SearchClick : MenuClick()
    object AddCityClick : MenuClick()
    /**
     * Carries the tapped place and a flag; as a data class, two clicks are equal only when both
     * fields match.
     */
    data class PlaceClick(
        val place: Place,
        val isGeoComponentPlace: Boolean
    ) : MenuClick()
    data class FavoriteOnPlaceClick(val place: Place) : MenuClick()
    data class LocationResolved(val location: Location) : MenuClick()
}
