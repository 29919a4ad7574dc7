/*
 * Represents one day of an indicator forecast from JSON. validate() must run before date is read:
 * it parses the raw date with WindowDaily's formatter and fails the whole object on bad or missing
 * text, then fills score, weatherIconId and level, which fall back to defaults instead of failing.
 * Equality, hashing and toString use only the four raw strings.
 */
package app.indicator

import app.api.ApiObject
import app.weather.daily.WindowDaily
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import indicator.IndicatorLevel
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import java.time.LocalDate
import java.time.format.DateTimeParseException

class IndicatorConditionForecast : ApiObject {

    @SerializedName("date")
    @Expose
    private val rawDate: String? = null

    @SerializedName("score")
    @Expose
    private val rawScore: String? = null

    @SerializedName("label")
    @Expose
    private val rawLevel: String? = null

    @SerializedName("weatherIconId")
    @Expose
    private val rawIconId: String? = null

    lateinit var date: LocalDate
        private set

    var score: Int = 0
        private set

    var level: IndicatorLevel = IndicatorLevel.UNKNOWN
        private set

    var weatherIconId = 0
        private set

    override fun validate() {
        date = try {
            // A null date becomes an empty string, so it fails parsing and takes the same
            // exception path, while the exception still records the original null.
            LocalDate.parse(rawDate ?: "", WindowDaily.dateFormatter)
        } catch (ex: DateTimeParseException) {
            throw ApiObjectProcessingException.Factory.create("date", rawDate, ex)
        }

        score = rawScore?.toFloatOrNull()?.toInt() ?: 0

        // Only whole-number text is accepted: "3" gives 3, while "3.0", missing or non-numeric
        // text gives 0.
        weatherIconId = rawIconId?.toIntOrNull() ?: 0

        level = IndicatorLevel.fromName(rawLevel)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicatorConditionForecast) return false
        return rawDate == other.rawDate &&
                rawScore == other.rawScore &&
                rawLevel == other.rawLevel &&
                rawIconId == other.rawIconId
    }

    override fun hashCode(): Int {
        var result = rawDate?.hashCode() ?: 0
        result = 31 * result + (rawScore?.hashCode() ?: 0)
        result = 31 * result + (rawLevel?.hashCode() ?: 0)
        result = 31 * result + (rawIconId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "AIndicatorConditionForecast(rawDate=$rawDate, rawScore=$rawScore, rawLevel=$rawLevel, " +
                    "rawIconId=$rawIconId)"

}
