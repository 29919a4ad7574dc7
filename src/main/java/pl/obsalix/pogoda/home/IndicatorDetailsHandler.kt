/*
 * Opens an indicator's details only when it carries a condition; without one it shows a snackbar
 * with the no-data label and posts no event.
 */
package pl.obsalix.pogoda.home

import indicators.IndicatorData
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent
import pl.obsalix.pogoda.utils.extensions.getMainActivity

class IndicatorDetailsHandler(private val fragment: HomeFragment) : (IndicatorData) -> Unit {

    override operator fun invoke(indicator: IndicatorData) {
        if (indicator.indicator.condition != null) {
            fragment.viewModel.onViewEvent(ViewEvent.IndicatorClick(indicator))
        } else {
            fragment.getMainActivity().showSnackbar(fragment.getString(R.string.indicator_no_data_label)).show()
        }
    }
}
