/*
 * On each change, casts the held view model to a concrete kind. It then either refreshes weather
 * for the first Place it receives or asks the picker to republish its state without reading the
 * value.
 */
package pl.obsalix.pogoda.hours

import androidx.lifecycle.Observer
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.search.inner.LocationPickerInnerViewModel
import place.Place

class ListObserver(val vm: BaseViewModel<*, *, *>, val type: Int): Observer<Any?> {

    // type 0 serves the hours view model, any other value the location picker
    override fun onChanged(o: Any?) {
        when (type) {
            0 -> {
                val viewModel = vm as Weather240ViewModel
                // The value must be a List. An empty list or a null first element skips the
                // refresh.
                val p = (o as List<*>).firstOrNull() as Place?
                p?.let {
                    viewModel.refresh(it)
                }
            }
            else -> {
                val viewModel = vm as LocationPickerInnerViewModel
                viewModel.publishState()
            }
        }
    }
}
