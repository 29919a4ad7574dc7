/*
 * Creates view models by reflection through a constructor taking one LocalDateTime, parsed from
 * the optional ISO text; null text passes null, and unparsable text throws.
 */
package pl.obsalix.pogoda.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.time.LocalDateTime

class LocalDateTimeViewModelFactory(private val dateText: String?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass
            .getConstructor(LocalDateTime::class.java)
            .newInstance(dateText?.let { LocalDateTime.parse(it) })
    }
}
