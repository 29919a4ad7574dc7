/*
 * Builds one shared Gson with adapters for widget data that holds interface types and java.time
 * values. Callers use this single gson field rather than building their own instance.
 */
package app.widget

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import airquality.AirQuality
import airquality.PMIndex
import airquality.PollutionData
import place.Place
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
    val gson: Gson = GsonBuilder().apply {
        // Each interface type is paired with a concrete class passed to InterfaceDeserializer,
        // since Gson cannot instantiate an interface by itself.
        registerTypeAdapter(AirQuality::class.java, InterfaceDeserializer(ParcelableCAQIIndex::class.java))
        registerTypeAdapter(HourlyWindowData::class.java, InterfaceDeserializer(ParcelableWindow24Hourly::class.java))
        registerTypeAdapter(DailyWindowData::class.java, InterfaceDeserializer(ParcelableWindow10Daily::class.java))
        registerTypeAdapter(PMIndex::class.java, InterfaceDeserializer(ParcelablePMIndex::class.java))
        registerTypeAdapter(PollutionData::class.java, InterfaceDeserializer(ParcelablePollution::class.java))
        registerTypeAdapter(Place::class.java, InterfaceDeserializer(ParcelablePlace::class.java))
        // Each java.time type gets a DateTimeConverter for its own class. All registrations must
        // come before create(), which fixes the configuration.
        registerTypeAdapter(LocalDate::class.java, DateTimeConverter(LocalDate::class.java))
        registerTypeAdapter(LocalDateTime::class.java, DateTimeConverter(LocalDateTime::class.java))
        registerTypeAdapter(LocalTime::class.java, DateTimeConverter(LocalTime::class.java))
    }.create()
}
