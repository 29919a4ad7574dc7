/*
 * Holds one alert as the raw strings that Gson fills in, and validate turns them into typed
 * fields. Title, message and source read the raw strings through getters that return an empty
 * string for null. Start and end times, level and type are lateinit and only validate sets them,
 * so reading them before a successful validate throws. Equality, hash and string form use only the
 * raw strings.
 */
package app.alert

import alert.Alert as AAlert
import alert.AlertLevel
import alert.AlertType
import app.api.ApiObject

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

import weather.HourlyWindow

import java.time.LocalDateTime
import java.time.format.DateTimeParseException

class Alert : ApiObject, AAlert {

    companion object {

        /**
         * Name passed with each alert to ApiObject.validateOrNull by AlertResponse; the lazy
         * always yields the constant "alert".
         */
        val alertName = lazy { "alert" }
    }

    @Expose
    @SerializedName("title")
    private val rawTitle: String? = null

    @Expose
    @SerializedName("msg")
    private val rawMsg: String? = null

    @Expose
    @SerializedName("level")
    private val rawLevel: String? = null

    @Expose
    @SerializedName("source")
    private val rawSource: String? = null

    @Expose
    @SerializedName("type")
    private val rawType: String? = null

    @Expose
    @SerializedName("startDate")
    private val rawStartDateTime: String? = null

    @Expose
    @SerializedName("endDate")
    private val rawEndDateTime: String? = null

    override val title: String get() = rawTitle ?: ""
    override val msg: String get() = rawMsg ?: ""
    override val source: String get() = rawSource ?: ""
    override lateinit var startDateTime: LocalDateTime
    override lateinit var endDateTime: LocalDateTime
    override lateinit var level: AlertLevel
    override lateinit var type: AlertType

    @Throws(ApiObjectProcessingException::class)
    public override fun validate() {
        // A bad or missing date string is rethrown as ApiObjectProcessingException naming the
        // field.
        startDateTime = try {
            // Null is passed as an empty string so it fails parsing and takes the same catch path
            // as a malformed value.
            LocalDateTime.parse(rawStartDateTime ?: "", HourlyWindow.dateTimeFormatter)
        } catch (e: DateTimeParseException) {
            throw ApiObjectProcessingException.Factory.create(
                field = "startDate",
                value = rawStartDateTime,
                cause = e
            )
        }

        // If startDate failed above, validate has already thrown, leaving this field, level and
        // type uninitialized.
        endDateTime = try {
            LocalDateTime.parse(rawEndDateTime ?: "", HourlyWindow.dateTimeFormatter)
        } catch (e: DateTimeParseException) {
            throw ApiObjectProcessingException.Factory.create(
                field = "endDate",
                value = rawEndDateTime,
                cause = e
            )
        }

        // Matching is exact and case-sensitive; any other value, such as "high" or null, maps to
        // UNKNOWN instead of throwing.
        level = when (rawLevel) {
            "VERY_LOW" -> AlertLevel.VERY_LOW
            "MEDIUM" -> AlertLevel.MEDIUM
            "HIGH" -> AlertLevel.HIGH
            "VERY_HIGH" -> AlertLevel.VERY_HIGH
            else -> AlertLevel.UNKNOWN
        }
        // Like level, anything other than the two exact names, including null, becomes UNKNOWN.
        type = when (rawType) {
            "CAQI" -> AlertType.CAQI
            "WEATHER" -> AlertType.WEATHER
            else -> AlertType.UNKNOWN
        }
    }

    /**
     * Only raw strings are compared, so two alerts can be equal whether or not validate has run or
     * succeeded on them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Alert) return false
        return rawTitle == other.rawTitle &&
            rawMsg == other.rawMsg &&
            rawLevel == other.rawLevel &&
            rawSource == other.rawSource &&
            rawType == other.rawType &&
            rawStartDateTime == other.rawStartDateTime &&
            rawEndDateTime == other.rawEndDateTime
    }

    /**
     * Folds the same seven raw fields as equals, multiplying by 31 at each step and counting null
     * as 0, so equal alerts get equal hashes.
     */
    override fun hashCode(): Int {
        var result = rawTitle?.hashCode() ?: 0
        result = 31 * result + (rawMsg?.hashCode() ?: 0)
        result = 31 * result + (rawLevel?.hashCode() ?: 0)
        result = 31 * result + (rawSource?.hashCode() ?: 0)
        result = 31 * result + (rawType?.hashCode() ?: 0)
        result = 31 * result + (rawStartDateTime?.hashCode() ?: 0)
        result = 31 * result + (rawEndDateTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "AAlert(rawTitle=$rawTitle, rawMsg=$rawMsg, rawLevel=$rawLevel, rawSource=$rawSource, " +
            "rawType=$rawType, rawStartDateTime=$rawStartDateTime, rawEndDateTime=$rawEndDateTime)"
}
