/*
 * Each retry logs a refresh through the same fragment call as ReloadCallback.
 */
package pl.obsalix.pogoda.weather.minutes

class RetryCallback(private val fragment: MinutesWeatherFragment) : () -> Unit {

    override fun invoke() {
        fragment.logRefresh()
    }
}
