package app.pollution

import airquality.AirQuality
import app.api.ApiObject
import java.time.LocalDateTime
import java.time.format.DateTimeParseException
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.backend.pojo.pollution.ParcelableCAQIIndex
import weather.HourlyWindow
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One CAQI reading as received from the backend. The raw strings are parsed by [validate].
 */
data class CaqiIndex(
    @SerializedName("date")  @Expose private val rawDateTime: String? = null,
    @SerializedName("value") @Expose private val rawValue: String?     = null,
    @SerializedName("label") @Expose private val rawLevel: String?     = null,
) : ApiObject, AirQuality {
    /** Parsed measurement time. */
    override lateinit var dateTime: LocalDateTime
        private set

    /** CAQI value. `0` when the raw string is missing or unparsable. */
    override var value: Int = 0
        private set

    /** CAQI level enum derived from the raw label. */
    override lateinit var level: CAQILevel
        private set

    companion object {
        /** Name of this type, passed along when a list of readings is validated. */
        val typeName: Lazy<String> = lazy { "caqiIndex" }
    }

    /**
     * Must run before dateTime or level are read; both are lateinit and throw until assigned here.
     */
    override fun validate() {
        dateTime = try {
            LocalDateTime.parse(rawDateTime ?: "", HourlyWindow.dateTimeFormatter)
        } catch (e: DateTimeParseException) {
            // An unparsable date throws, so the whole reading is rejected rather than defaulted.
            throw ApiObjectProcessingException.Factory.create("date", rawDateTime, e)
        }
        // Parsed as a float, then truncated toward zero: "42.7" gives 42, "-3.9" gives -3; a
        // missing or bad value gives 0.
        this.value = rawValue?.toFloatOrNull()?.toInt() ?: 0

        // Exact, case-sensitive match; null or any other label becomes UNKNOWN.
        level = when (rawLevel) {
            "VERY_LOW"  -> CAQILevel.VERY_LOW
            "LOW"       -> CAQILevel.LOW
            "MEDIUM"    -> CAQILevel.MEDIUM
            "HIGH"      -> CAQILevel.HIGH
            "VERY_HIGH" -> CAQILevel.VERY_HIGH
            else        -> CAQILevel.UNKNOWN
        }
    }

    override fun toParcelable(): ParcelableCAQIIndex = AirQuality.toParcelable(this)

    override fun toString(): String =
        "ACAQIIndex(rawDateTime=$rawDateTime, rawValue=$rawValue, rawLevel=$rawLevel)"
}
