/*
 * View model that sets a placeholder state once at construction and maps each incoming event to
 * exactly one navigation effect: Cancel yields NavigateBack and OnWidgetAdded yields NavigateHome.
 */
package pl.obsalix.pogoda.widget.configuration

import pl.obsalix.pogoda.mvvm.BaseViewModel

internal class WidgetConfigurationViewModel :
    BaseViewModel<WidgetConfigurationViewState, WidgetConfigurationViewEffect, WidgetConfigurationViewEvent>() {

    init {
        setViewState(WidgetConfigurationViewState())
    }

    fun handleViewEvent(viewEvent: WidgetConfigurationViewEvent) {
        dispatchViewEvent(viewEvent)
        setViewEffect(
            when (viewEvent) {
                WidgetConfigurationViewEvent.Cancel -> WidgetConfigurationViewEffect.NavigateBack
                is WidgetConfigurationViewEvent.OnWidgetAdded -> WidgetConfigurationViewEffect.NavigateHome
            }
        )
    }
}
