/*
 * One list row: its kind, and parameter data that may be null.
 */
package pl.obsalix.pogoda.views

import app.weather.params.EnvironmentalParam

data class EnvironmentalItem
    constructor(
        val type: ItemType, val data: EnvironmentalParam?
    ) {
    enum class ItemType {
        ParamsItem, DayAd, HourAd
    }
}
