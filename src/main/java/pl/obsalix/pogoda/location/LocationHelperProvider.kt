/*
 * Lets a component expose its LocationHelper, or null when it has none.
 */
package pl.obsalix.pogoda.location

interface LocationHelperProvider {
    val locationHelper: LocationHelper?
}
