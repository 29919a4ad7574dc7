/*
 * Navigation effects that the configuration view model emits to its fragment.
 */
package pl.obsalix.pogoda.widget.configuration

internal sealed class WidgetConfigurationViewEffect {
    object NavigateBack : WidgetConfigurationViewEffect()
    object NavigateHome : WidgetConfigurationViewEffect()
}
