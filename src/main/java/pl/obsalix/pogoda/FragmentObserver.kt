package pl.obsalix.pogoda

import androidx.lifecycle.Observer
import places.Place
import pl.obsalix.pogoda.search.inner.LocationPickerInnerViewModel

// kind 0 renders states of an MviFragment, any other kind refreshes the location picker list.
class FragmentObserver(
        private val owner: Any,
        private val kind: Int
) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        when (kind) {
            // The cast is unchecked, so t must be the owner's STATE type or render throws at
            // runtime.
            0 -> (owner as MviFragment<Any?, *>).render(t)
            else -> {
                val viewModel = owner as LocationPickerInnerViewModel
                // t must be a List of Place; resultList is replaced before refresh redraws.
                viewModel.resultList = t as List<Place>
                viewModel.refresh()
            }
        }
    }
}
