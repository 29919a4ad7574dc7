package forecast.video

import app.api.ApiObject
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import xb.a_2
import xb.c_2

internal class WeatherForecastVideoResponse : ApiObject {

    lateinit var video: WeatherForecastVideo private set

    @c_2("video")
    @a_2
    private var rawVideo: WeatherForecastVideo? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherForecastVideoResponse) return false

        if (rawVideo != other.rawVideo) return false

        return true
    }

    /**
     * video holds whatever requireValid returns for rawVideo; equals and hashCode read rawVideo,
     * so they work before validation.
     */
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
