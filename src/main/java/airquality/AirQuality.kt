package airquality

import java.time.LocalDateTime
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.backend.pojo.pollution.ParcelableCAQIIndex
import pl.obsalix.backend.pojo.pollution.ParcelablePMIndex
import pl.obsalix.backend.pojo.pollution.ParcelablePollution

/** One CAQI reading: its time, value and level. */
interface AirQuality {
    val dateTime: LocalDateTime
    val value: Int
    val level: CAQILevel

    fun toParcelable(): ParcelableCAQIIndex = toParcelable(this)

    companion object {
        fun toParcelable(index: AirQuality) = ParcelableCAQIIndex(index.dateTime, index.value, index.level)
    }
}

/** A PM reading: its value and percent of the norm. */
interface PMIndex {
    val value: Int
    val normPercent: Int?

    fun toParcelable(): ParcelablePMIndex
}

/** CAQI readings by hour and the PM10, PM2.5 and PM1 readings. */
interface PollutionData {
    val caqi: List<AirQuality>
    val pm10: PMIndex
    val pm25: PMIndex
    val pm1: PMIndex

    fun toParcelable(): ParcelablePollution = toParcelable(this)

    companion object {
        fun toParcelable(data: PollutionData) = ParcelablePollution(
            data.caqi.map { it.toParcelable() }, data.pm10.toParcelable(), data.pm25.toParcelable(), data.pm1.toParcelable()
        )
    }
}
