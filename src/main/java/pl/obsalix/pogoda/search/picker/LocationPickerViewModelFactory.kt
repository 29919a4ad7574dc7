/*
 * Creates the picker model by reflection, passing both flags to a constructor taking two Booleans;
 * a class without one makes create throw.
 */
package pl.obsalix.pogoda.search.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LocationPickerViewModelFactory(private val showWelcome: Boolean, private val fromLocation: Boolean) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getConstructor(
        Boolean::class.java,
        Boolean::class.java
    ).newInstance(showWelcome, fromLocation)
}
