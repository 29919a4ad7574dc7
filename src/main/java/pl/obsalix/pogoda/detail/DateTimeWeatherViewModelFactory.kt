/*
 * Builds view models by reflection through a constructor taking a LocalDateTime and a primitive
 * boolean. The optional ISO date text is parsed first: null text passes null, and text that
 * doesn't parse throws.
 */
package pl.obsalix.pogoda.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.time.LocalDateTime

class DateTimeWeatherViewModelFactory(
    private val dateText: String?,
    private val showEntireDayWeather: Boolean
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass
            .getConstructor(LocalDateTime::class.java, Boolean::class.java)
            .newInstance(dateText?.let { LocalDateTime.parse(it) }, showEntireDayWeather)
    }
}
