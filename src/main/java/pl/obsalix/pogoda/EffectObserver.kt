/*
 * Routes LiveData changes to one of three owners chosen by kind. Both the owner and the value are
 * cast unchecked, so a mismatched pairing fails with a ClassCastException at the first change
 * rather than at construction.
 */
package pl.obsalix.pogoda

import androidx.lifecycle.Observer
import places.Place
import pl.obsalix.pogoda.search.inner.LocationPickerInnerViewModel
import pl.obsalix.pogoda.weather.minutes.MinutesWeatherViewModel
import logging.AppLogger

// kind 0 forwards effects to an MviFragment, 1 refreshes the location picker list, others pick the first place.
class EffectObserver(
        private val owner: Any,
        private val kind: Int
) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                AppLogger.log("observed viewEffect : $t")
                (owner as MviFragment<*, Any?>).handleViewEffect(t)
            }
            1 -> {
                val viewModel = owner as LocationPickerInnerViewModel
                // The picker's place list is replaced before refresh, so refresh works on the new
                // list.
                viewModel.placeList = t as List<Place>
                viewModel.refresh()
            }
            else -> {
                val viewModel = owner as MinutesWeatherViewModel
                // Only the first element is used, so [A, B] selects A; an empty list gives null
                // and nothing is selected.
                val place = (t as List<*>).firstOrNull() as Place?
                if (place != null) {
                    viewModel.selectPlace(place)
                }
            }
        }
    }
}
