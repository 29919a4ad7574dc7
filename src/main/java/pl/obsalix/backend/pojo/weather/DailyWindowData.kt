/*
 * Holds one forecast day's temperatures, precipitation and icon.
 */
package pl.obsalix.backend.pojo.weather

import java.time.LocalDate

interface DailyWindowData {

    val date: LocalDate
    val maxTemp: Int
    val minTemp: Int

    val rainSum: Double
    val snowSum: Double
    val precipitationProbability: Int
    val iconId: Int

    /**
     * Copies all seven values, in constructor order, into a new ParcelableWindow10Daily.
     */
    fun toParcelable() = ParcelableWindow10Daily(
        date,
        maxTemp,
        minTemp,
        rainSum,
        snowSum,
        precipitationProbability,
        iconId
    )
}
