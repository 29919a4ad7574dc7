/*
 * Wraps one WeatherForecastVideo read from the "video" key; validate() passes rawVideo to
 * ApiObject.requireValid and keeps the result in video, which cannot be read until that succeeds.
 */
package forecast.video

import app.api.ApiObject
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherForecastVideoResponse : ApiObject {

    lateinit var video: WeatherForecastVideo private set

    @SerializedName("video")
    @Expose
    private var rawVideo: WeatherForecastVideo? = null

    /**
     * Equality and hash depend only on rawVideo, and so on the nested title and rawUrl.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherForecastVideoResponse) return false

        if (rawVideo != other.rawVideo) return false

        return true
    }

    @Throws(ApiObjectProcessingException::class)
    override fun validate() {
        rawVideo.let {
            video = ApiObject.requireValid("video", it)
        }
    }

    override fun hashCode(): Int {
        return rawVideo?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AWeatherForecastVideoResponse(rawVideo=$rawVideo)"
    }

}
