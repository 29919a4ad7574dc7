/*
 * Computes the widget configuration screen's next view state from the current state and one
 * update, without side effects: reduce copies the state and replaces parts of it. Each update
 * carries a full configuration that replaces the stored one. Depending on the update kind, the new
 * place also goes into both preview data objects, the theme or alpha is pushed into the adapter
 * items, or the loader flag is toggled. Nested sealed classes define the input events, the updates
 * that reduce accepts and the one-off actions.
 */
package pl.obsalix.pogoda.widget.configuration.inner

import android.content.Context
import place.Place
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.widget.WidgetAdapterItem
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType
import pl.obsalix.pogoda.widget.toWidgetType
import app.widget.PollutionWidgetData
import app.widget.WeatherWidgetData
import app.widget.WidgetConfigurationData

object ConfigurationReducer {

    /**
     * Always returns a copy of state. Every branch takes configuration from the update. The when
     * is exhaustive over the sealed ConfigurationUpdate, so a new subclass needs its own branch
     * here.
     */
    fun reduce(state: ViewState, update: ConfigurationUpdate): ViewState {
        return when (update) {
            is ConfigurationUpdate.PlaceSelected -> {
                // The weather preview keeps all its other fields and only swaps the place.
                val newWeatherWidgetPreviewData = state.weatherWidgetPreviewData.copy(place = update.place)
                // The pollution preview is rebuilt through its constructor, passing only the new
                // place and the old pollution value.
                val newPollutionWidgetPreviewData =
                    PollutionWidgetData(place = update.place, pollution = state.pollutionWidgetPreviewData.pollution)
                state.copy(
                    configuration = update.configuration,
                    weatherWidgetPreviewData = newWeatherWidgetPreviewData,
                    pollutionWidgetPreviewData = newPollutionWidgetPreviewData
                )
            }
            is ConfigurationUpdate.ThemeSelected -> {
                // A fresh list is built, so the list held by the previous state is not modified by
                // this branch.
                val adapterItems: MutableList<WidgetAdapterItem> = mutableListOf()
                state.adapterItems.forEach {
                    val widgetType = it.configuration.toWidgetType()
                    // Weather widgets always follow the theme; the big smog widget only when neither side is colored
                    val item = if (WidgetType.weatherTypes.contains(widgetType) ||
                        (update.theme != WidgetTheme.COLORED &&
                            it.configuration.toWidgetType() == WidgetType.SMOG_BIG &&
                            it.configuration.theme != WidgetTheme.COLORED)
                    ) {
                        // Example: choosing a non-colored theme restyles a SMOG_BIG item whose
                        // theme is not COLORED. Choosing COLORED leaves that item as it is. Any
                        // other non-weather type is never restyled here.
                        WidgetAdapterItem(configuration = it.configuration.copy(theme = update.theme))
                    } else {
                        // The unchanged item is kept as the same instance.
                        it
                    }

                    adapterItems.add(item)
                }

                state.copy(
                    configuration = update.configuration,
                    adapterItems = adapterItems
                )
            }
            is ConfigurationUpdate.TransparencySelected -> {
                val adapterItems: MutableList<WidgetAdapterItem> = mutableListOf()
                state.adapterItems.forEach {
                    // Unlike the theme branch, this ignores widget type: any item not in the
                    // COLORED theme gets the new alpha, and COLORED items keep theirs.
                    val item = if (it.configuration.theme != WidgetTheme.COLORED) {
                        WidgetAdapterItem(configuration = it.configuration.copy(alpha = update.alpha))
                    } else {
                        it
                    }

                    adapterItems.add(item)
                }

                state.copy(
                    configuration = update.configuration,
                    adapterItems = adapterItems
                )
            }
            is ConfigurationUpdate.LoadingState -> {
                // Only the loader flag changes; themeGroup and listIndicator keep their current
                // values.
                state.copy(
                    configuration = update.configuration,
                    viewVisibility = state.viewVisibility.copy(loader = update.isLoading)
                )
            }
        }
    }

    /**
     * adapterItems is mutable, and the PlaceSelected and LoadingState branches pass it through, so
     * the old and new state share that same list instance.
     */
    data class ViewState(
        val configuration: WidgetConfigurationData,
        val adapterItems: MutableList<WidgetAdapterItem>,
        val weatherWidgetPreviewData: WeatherWidgetData,
        val pollutionWidgetPreviewData: PollutionWidgetData,
        val viewVisibility: ViewVisibility,
    )

    /**
     * By default the theme group and list indicator are shown and the loader is hidden.
     */
    data class ViewVisibility(val themeGroup: Boolean = true, val listIndicator: Boolean = true, val loader: Boolean = false)

    /**
     * Events are not accepted by reduce; only ConfigurationUpdate values reach it.
     */
    sealed class ConfigurationEvent {

        object InitEvent : ConfigurationEvent()

        object LoadEvent : ConfigurationEvent()

        object RefreshEvent : ConfigurationEvent()

        object ResumeEvent : ConfigurationEvent()

        object PauseEvent : ConfigurationEvent()

        object StopEvent : ConfigurationEvent()

        object ClickEvent : ConfigurationEvent()

        data class PlaceSelected(val place: Place, val useLiveLocation: Boolean) :
            ConfigurationEvent()

        data class ThemeSelected(val theme: WidgetTheme) : ConfigurationEvent()

        data class PagerThemeSelected(val theme: WidgetTheme) : ConfigurationEvent()

        data class PagerCurrentLayoutSelected(val layout: WidgetCurrentDataType) : ConfigurationEvent()

        /**
         * Carries an Int progress, while the matching update carries a Double alpha.
         */
        data class TransparencySelected(val progress: Int) : ConfigurationEvent()

        /**
         * Holds a Context reference alongside the widget id.
         */
        data class AppWidgetIdObtained(val widgetId: Int, val context: Context) : ConfigurationEvent()

        object AddPermissionResultEvent : ConfigurationEvent()

        object StartLocationSettingsActivityResultEvent : ConfigurationEvent()

        data class StartLocationResolutionResultEvent(val resolved: Boolean) : ConfigurationEvent()

        object StartSettingsActivityResultEvent : ConfigurationEvent()
    }

    sealed class ConfigurationUpdate {

        data class PlaceSelected(val place: Place, val configuration: WidgetConfigurationData) :
            ConfigurationUpdate()

        data class ThemeSelected(val theme: WidgetTheme, val configuration: WidgetConfigurationData) :
            ConfigurationUpdate()

        data class TransparencySelected(val alpha: Double, val configuration: WidgetConfigurationData) :
            ConfigurationUpdate()

        data class LoadingState(val isLoading: Boolean, val configuration: WidgetConfigurationData) :
            ConfigurationUpdate()
    }

    /**
     * Actions are never part of ViewState, and reduce never produces one.
     */
    sealed class ConfigurationAction {
        object SaveConfiguration: ConfigurationAction()
        object CancelConfiguration: ConfigurationAction()
        object ResetConfiguration: ConfigurationAction()
        object CloseWidget : ConfigurationAction()
        object DismissDialog : ConfigurationAction()
        data class ReturnConfigurationToParent(val configuration: WidgetConfigurationData) : ConfigurationAction()
        data class ShowServiceError(val cause: String) : ConfigurationAction()
        data class ShowThemeChooserDialog(val currentTheme: WidgetTheme) : ConfigurationAction()
        data class CompleteWidgetConfigurationFromApp(val widgetType: WidgetType) : ConfigurationAction()
        data class SetSelectedThemeValues(val theme: WidgetTheme) : ConfigurationAction()
    }
}
