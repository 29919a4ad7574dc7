/*
 * Turns a widget id received as an (Int) -> Unit callback into an AppWidgetIdObtained event, with
 * the fragment's context, for the fragment's view model.
 */
package pl.obsalix.pogoda.widget.configuration.inner

import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer.ConfigurationEvent

class LayoutTypeChangeListener(private val fragment: WidgetConfigurationFragment2) : (Int) -> Unit {
    override fun invoke(widgetId: Int) {
        fragment.viewModel.process(ConfigurationEvent.AppWidgetIdObtained(widgetId, fragment.requireContext()))
    }
}
