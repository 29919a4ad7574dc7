/*
 * Builds view models by reflection, calling the requested class's public constructor that takes
 * one IndicatorWithCondition and passing the stored indicator. A class without that constructor
 * makes getConstructor throw NoSuchMethodException.
 */
package pl.obsalix.pogoda.indicator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition

internal class IndicatorViewModelFactory(val indicator: IndicatorWithCondition) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(IndicatorWithCondition::class.java).newInstance(indicator)
    }
}
