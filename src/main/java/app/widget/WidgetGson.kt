package app.widget

import com.google.gson.i_2
import com.google.gson.j_2
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import app.place.Place
import app.pollution.AirQuality
import app.pollution.PMIndex
import app.pollution.PollutionData
import pl.obsalix.backend.inmemorydb.widgets.DateTimeConverter
import pl.obsalix.backend.inmemorydb.widgets.InterfaceDeserializer
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.pollution.ParcelableCAQIIndex
import pl.obsalix.backend.pojo.pollution.ParcelablePMIndex
import pl.obsalix.backend.pojo.pollution.ParcelablePollution
import pl.obsalix.backend.pojo.weather.DailyWindowData
import pl.obsalix.backend.pojo.weather.HourlyWindowData
import pl.obsalix.backend.pojo.weather.ParcelableWindow10Daily
import pl.obsalix.backend.pojo.weather.ParcelableWindow24Hourly

object WidgetGson {
    @JvmField
    val gson: i_2 = j_2().apply {
        // Each interface type is paired with one concrete Parcelable class through
        // InterfaceDeserializer.
        b(InterfaceDeserializer(ParcelableCAQIIndex::class.java), AirQuality::class.java)
        b(
            InterfaceDeserializer(ParcelableWindow24Hourly::class.java),
            HourlyWindowData::class.java
        )
        b(
            InterfaceDeserializer(ParcelableWindow10Daily::class.java),
            DailyWindowData::class.java
        )
        b(InterfaceDeserializer(ParcelablePMIndex::class.java), PMIndex::class.java)
        b(InterfaceDeserializer(ParcelablePollution::class.java), PollutionData::class.java)
        b(InterfaceDeserializer(ParcelablePlace::class.java), Place::class.java)
        // Each java.time type gets its own DateTimeConverter, constructed with the same class it
        // is paired with.
        b(DateTimeConverter(LocalDate::class.java), LocalDate::class.java)
        b(DateTimeConverter(LocalDateTime::class.java), LocalDateTime::class.java)
        b(DateTimeConverter(LocalTime::class.java), LocalTime::class.java)
    }.a()
}
