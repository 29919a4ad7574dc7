/*
 * Holds one forecast hour's average temperature, precipitation and icon.
 */
package pl.obsalix.backend.pojo.weather

import java.time.LocalDateTime

interface HourlyWindowData {

    val dateTime: LocalDateTime
    val averageTemp: Int
    val rainSum: Double
    val snowSum: Double
    val precipitationProbability: Int
    val iconId: Int

    /**
     * Copies all six values, in constructor order, into a new ParcelableWindow24Hourly.
     */
    fun toParcelable() = ParcelableWindow24Hourly(
        dateTime,
        averageTemp,
        rainSum,
        snowSum,
        precipitationProbability,
        iconId
    )
}
