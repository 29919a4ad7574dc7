/*
 * Screen state for air quality that carries no data; its only field is Unit.
 */
package pl.obsalix.pogoda.air

data class ViewState(
    val empty: Unit = Unit
)
