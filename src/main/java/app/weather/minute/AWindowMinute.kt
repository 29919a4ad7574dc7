package app.weather.minute

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import pl.obsalix.backend.pojo.weather.PrecipitationEntry
import pl.obsalix.backend.pojo.weather.PrecipitationIntensity
import pl.obsalix.backend.pojo.weather.PrecipitationType
import weather.HourlyWindow
import java.time.LocalDateTime
import java.time.format.DateTimeParseException

/**
 * @property rawSummary the raw summary title of the window.
 */
data class AWindowMinute constructor(
        @SerializedName("date") @Expose private var rawDateTime: String?,
        @SerializedName("title") @Expose private var rawSummary: String?,
        @SerializedName("parameters") @Expose private var rawParameters: AMinuteWeatherParameters?
) : ApiObject, PrecipitationEntry {

    /**
     * Set only in validate(); until then this, type, amount and intensity all throw, as the latter
     * read the lateinit parameters.
     */
    public override lateinit var dateTime: LocalDateTime
        private set

    /**
     * The weather summary, or an empty string when it is missing.
     */
    public override val description: String
        get() = rawSummary ?: ""

    /**
     * The type of precipitation
     */
    override val type: PrecipitationType
        get() = parameters.precipitationType

    /**
     * The average cloud cover.
     */
    override val amount: Int
        get() = parameters.averageCloud

    /**
     * Value of the precipitation threshold.
     */
    override val intensity: PrecipitationIntensity
        get() = parameters.precipitationThreshold

    /**
     * Contains additional details for the weather condition
     */
    lateinit var parameters: AMinuteWeatherParameters
        private set

    @Throws(ApiObjectProcessingException::class)
    override fun validate() {
        val value = rawDateTime
        // Minute dates must follow the hourly windows' format. A parse failure is rethrown naming
        // the "date" field and its raw text, before parameters is assigned.
        dateTime = try {
            LocalDateTime.parse(value, HourlyWindow.dateTimeFormatter)
        } catch (e: DateTimeParseException) {
            throw ApiObjectProcessingException.Factory.create("date", value, e)
        } catch (e: NullPointerException) {
            throw ApiObjectProcessingException.Factory.create("date", value, e)
        }

        // A missing parameters block falls back to an all-null set, which reads as 0, NONE and
        // UNKNOWN once validated.
        parameters = ApiObject.valueOrDefault(rawParameters) { AMinuteWeatherParameters(null, null, null) }
    }

    companion object {
        // Key passed to ApiObject.filterValid when validating a list of windows.
        val windowType by lazy { "window" }
    }
}
