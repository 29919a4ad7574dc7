/*
 * Holds one city context string as an immutable value.
 */
package pl.obsalix.pogoda.home

data class LocationData(val cityContext: String)
