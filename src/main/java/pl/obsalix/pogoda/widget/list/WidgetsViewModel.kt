/*
 * Holds the widget list screen's view model together with its state, effect and event types. The
 * state is built once in init: sample weather and pollution data, plus the items of every
 * WidgetType flattened in enum order. Clicks and launcher callbacks never change the state, and
 * each one only emits a one-off view effect for navigation or adding a widget.
 */
package pl.obsalix.pogoda.widget.list

import app.widget.PollutionWidgetData
import app.widget.WeatherWidgetData
import app.widget.WidgetConfigurationData
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.widget.WidgetAdapterItem
import pl.obsalix.pogoda.widget.WidgetType

data class WidgetViewState(
    val weatherData: WeatherWidgetData,
    val pollutionData: PollutionWidgetData,
    val items: List<WidgetAdapterItem>
)

sealed class WidgetViewEffect {
    object NavigateBack : WidgetViewEffect()
    data class NavigateToConfiguration(val widgetConfiguration: WidgetConfigurationData) : WidgetViewEffect()
    object AddWidget : WidgetViewEffect()
    object NavigateHome : WidgetViewEffect()
}

sealed class WidgetViewEvent {
    object LeftIconClicked : WidgetViewEvent()
}

sealed class Event {
    data class WidgetSelected(val widgetId: Int) : Event()
}

/**
 * The in-app widget list: every widget type's choices, previewed with sample data for the current
 * place.
 */
class WidgetsViewModel : BaseViewModel<WidgetViewState, WidgetViewEffect, WidgetViewEvent>() {

    init {
        // The state is set only here, so data that changes while the screen is open is not shown.
        setViewState(WidgetViewState(
            PogodaService.getWeatherWidgetData(),
            PogodaService.getPollutionWidgetData(),
            WidgetType.values().flatMap { WidgetType.createItems(it) }
        ))
    }

    fun onEvent(event: WidgetViewEvent) {
        // The event is dispatched before any effect is set.
        dispatchViewEvent(event)
        when (event) {
            WidgetViewEvent.LeftIconClicked -> setViewEffect(WidgetViewEffect.NavigateBack)
        }
    }

    fun onClickedAddWidget() = setViewEffect(WidgetViewEffect.AddWidget)

    /**
     * The item's configuration is passed along, so the configuration screen opens with it.
     */
    fun onClickedWidget(item: WidgetAdapterItem) = setViewEffect(WidgetViewEffect.NavigateToConfiguration(item.configuration))

    /** The launcher placed the widget: the user is taken home to see it. */
    fun onAction(event: Event) {
        // The widget id is not read, so every selection leads to the same effect.
        when (event) {
            is Event.WidgetSelected -> setViewEffect(WidgetViewEffect.NavigateHome)
        }
    }
}
