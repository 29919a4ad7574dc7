/*
 * Gson-mapped title and url pair: Gson fills rawUrl and title, and validate() copies rawUrl into
 * url, which is lateinit and throws if read first. equals and hashCode use title and rawUrl, so
 * they work before validation.
 */
package forecast.video

import app.api.ApiObject
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import pl.obsalix.backend.pojo.weather.NamedLink
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherForecastVideo : ApiObject, NamedLink {

    override lateinit var url: String private set

    @SerializedName("url")
    @Expose
    private var rawUrl: String? = null

    @SerializedName("title")
    @Expose
    override var title: String = ""
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherForecastVideo) return false

        if (title != other.title) return false
        if (rawUrl != other.rawUrl) return false

        return true
    }

    /**
     * null, "" and "   " all throw with the field name "url"; any other string, untrimmed, becomes
     * url.
     */
    @Throws(ApiObjectProcessingException::class)
    override fun validate() {
        rawUrl.let {
            if (it.isNullOrBlank()) {
                throw ApiObjectProcessingException.Factory.create("url", it, null)
            }
            url = it
        }
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (rawUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AWeatherForecastVideo(title=$title, rawUrl=$rawUrl)"
    }

}
