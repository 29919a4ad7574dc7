/*
 * A LiveData observer that dispatches by kind. Kind 0 passes the value to a lambda. Any other kind
 * casts the value to a list of places and refreshes the matching view model with the first one; an
 * empty list skips the refresh.
 */
package pl.obsalix.pogoda

import androidx.lifecycle.Observer
import place.Place
import pl.obsalix.pogoda.days.Weather45ViewModel
import pl.obsalix.pogoda.hours.detail.container.HoursDetailContainerViewModel

class ObserverAdapter(private val target: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(t)
            1 -> (target as Weather45ViewModel).refresh((t as List<Place>).firstOrNull() ?: return)
            else -> (target as HoursDetailContainerViewModel).refresh((t as List<Place>).firstOrNull() ?: return)
        }
    }
}
