/*
 * Events from the configuration screen: a cancellation, or a completed widget carrying its
 * configuration data.
 */
package pl.obsalix.pogoda.widget.configuration

import app.widget.WidgetConfigurationData

internal sealed class WidgetConfigurationViewEvent {
    object Cancel : WidgetConfigurationViewEvent()
    data class OnWidgetAdded(val configuration: WidgetConfigurationData) : WidgetConfigurationViewEvent()
}
