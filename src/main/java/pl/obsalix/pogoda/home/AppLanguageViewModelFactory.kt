/*
 * Builds each requested ViewModel by reflection, calling its public single-String constructor with
 * the stored language.
 */
package pl.obsalix.pogoda.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class AppLanguageViewModelFactory constructor(private val language: String) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(String::class.java).newInstance(language)
    }
}
