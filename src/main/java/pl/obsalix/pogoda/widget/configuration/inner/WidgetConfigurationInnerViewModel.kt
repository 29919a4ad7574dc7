/*
 * Holds the widget configuration being edited, turns view events into view-state updates and
 * one-off effects, and saves the result to the widget store. Construction starts a coroutine that
 * waits for PogodaService to finish installing before it sets the first view state. Each edit
 * replaces the configuration with a changed copy, and ConfigurationReducer builds the next view
 * state from that copy. Saving goes through saveConfiguration, called directly or via
 * applyInitialState, and always ends with ReturnConfigurationToParent.
 */
package pl.obsalix.pogoda.widget.configuration.inner

import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.widget.WidgetConfigurationData
import place.Place
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.PogodaService.State.InstallState2 as InstallState
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.backend.store.widgets.DWidgetConfiguration
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer.ConfigurationAction
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer.ConfigurationEvent
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer.ConfigurationUpdate
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer.ViewState
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer.ViewVisibility
import logging.AppLogger

class WidgetConfigurationInnerViewModel(widgetId: Int, private val widgetType: WidgetType, initLayoutType: WidgetCurrentDataType, initTheme: WidgetTheme) : BaseViewModel<ViewState, ConfigurationAction, ConfigurationEvent>() {
    /**
     * Replaced on every edit, never changed in place; it can be read from outside but is set only
     * here.
     */
    var configuration: WidgetConfigurationData
        private set
    /**
     * LoadEvent and InitEvent set this, and this class never clears it; while it is true,
     * PauseEvent skips the SaveConfiguration effect.
     */
    var pendingUpdate = false
    /**
     * Fixed at construction: a later AppWidgetIdObtained changes configuration.widgetId but not
     * this flag, so applyInitialState keeps its first path.
     */
    private val hasWidgetId: Boolean

    init {
        hasWidgetId = widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
        // placeId -100 stands for the live (GPS) location
        configuration = WidgetConfigurationData(widgetId, widgetType.int, initLayoutType.int, -100L, initTheme, 1.0)

        // Polls the install state once a second; any state other than NOT_INSTALLED or INSTALLED
        // keeps it waiting, with no limit.
        viewModelScope.launch {
            var serviceState = PogodaService.serviceState
            var installState = serviceState.installState
            while (installState != InstallState.NOT_INSTALLED && installState != InstallState.INSTALLED) {
                AppLogger.log("Wait until PogodaService installation complete...");
                delay(1000);
                serviceState = PogodaService.serviceState
                installState = serviceState.installState;
            }
            // Only a finished install builds the view state: the first visibility flag is false
            // just for SMOG_SMALL, and the second is true when the type has more than one layout
            // item.
            if (installState == InstallState.INSTALLED) {
                setViewState(ViewState(configuration.copy(),
                        WidgetType.createItems(widgetType),
                        PogodaService.getWeatherWidgetData(),
                        PogodaService.getPollutionWidgetData(),
                        ViewVisibility(widgetType != WidgetType.SMOG_SMALL, WidgetType.createItems(widgetType).size > 1)))
            } else {
                // A missing error gives an empty message.
                val error = serviceState.error
                setViewEffect(ConfigurationAction.ShowServiceError(error?.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Shows loading around the fetch; data counts as present only when caqi is non-null and
     * non-empty, and otherwise the configuration is cancelled and false is returned.
     */
    private suspend fun checkIfPollutionDataExist(place: Place): Boolean {
        setViewState(ConfigurationReducer.reduce(viewState, ConfigurationUpdate.LoadingState(true, configuration)))
        val pollution = PogodaService.fetchPollution(place)
        val hasPollutionData = pollution.value?.caqi?.isNotEmpty() ?: false
        setViewState(ConfigurationReducer.reduce(viewState, ConfigurationUpdate.LoadingState(false, configuration)))
        if (!hasPollutionData)
            setViewEffect(ConfigurationAction.CancelConfiguration)

        return hasPollutionData
    }

    /**
     * With a real widget id, the configuration is saved and returned to the parent; with
     * INVALID_APPWIDGET_ID at construction, the view is asked to finish the setup from the app.
     */
    fun applyInitialState() {
        if (hasWidgetId)
            saveConfiguration(configuration)
        else
            setViewEffect(ConfigurationAction.CompleteWidgetConfigurationFromApp(widgetType))
    }

    fun process(viewEvent: ConfigurationEvent) {
        // Every event goes to dispatchViewEvent first, including those that have no work below.
        dispatchViewEvent(viewEvent)

        when (viewEvent) {
            ConfigurationEvent.ClickEvent -> {
                setViewEffect(ConfigurationAction.CloseWidget)
            }
            is ConfigurationEvent.PauseEvent -> {
                viewModelScope.launch {
                    // For pollution widgets the pause ends here, after the cancel effect, when the
                    // previewed place has no pollution data.
                    if (WidgetType.isPollution(widgetType)) {
                        val currentViewState = viewState
                        val currentPlace = currentViewState.pollutionWidgetPreviewData.place
                        val hasPollutionData = checkIfPollutionDataExist(currentPlace)
                        if (!hasPollutionData)
                            return@launch
                    }

                    // Live location with no pending update on Android 10 (Q) or later hands the
                    // save to the view through SaveConfiguration; every other case goes through
                    // applyInitialState.
                    if (configuration.placeId == -100L && !pendingUpdate && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        setViewEffect(ConfigurationAction.SaveConfiguration)
                    else
                        applyInitialState()
                }
            }
            is ConfigurationEvent.PlaceSelected -> {
                configuration = configuration.copy(placeId = if (viewEvent.useLiveLocation) -100L else viewEvent.place.id)
                setViewState(ConfigurationReducer.reduce(viewState, ConfigurationUpdate.PlaceSelected(viewEvent.place, configuration)))
            }
            is ConfigurationEvent.ThemeSelected -> {
                configuration = configuration.copy(theme = viewEvent.theme)
                setViewState(ConfigurationReducer.reduce(viewState, ConfigurationUpdate.ThemeSelected(viewEvent.theme, configuration)))
            }
            is ConfigurationEvent.TransparencySelected -> {
                // Progress becomes alpha: progress 30 gives 1 - 30/100 = 0.7, and progress 0 gives
                // 1.0.
                configuration = configuration.copy(alpha = 1 - viewEvent.progress.toDouble() / 100)
                setViewState(ConfigurationReducer.reduce(viewState, ConfigurationUpdate.TransparencySelected(configuration.alpha, configuration)))
            }
            ConfigurationEvent.ResumeEvent -> {
                setViewEffect(ConfigurationAction.ShowThemeChooserDialog(configuration.theme))
            }
            is ConfigurationEvent.AppWidgetIdObtained -> {
                configuration = configuration.copy(widgetId = viewEvent.widgetId)
                // Saving also emits ReturnConfigurationToParent before the broadcast below is
                // sent.
                saveConfiguration(configuration)

                val widgetId = configuration.widgetId
                val context = viewEvent.context
                val widgetIds = intArrayOf(widgetId)
                // A standard widget update broadcast, limited to this package and to this one id,
                // with both extra flags set to false.
                val intent = Intent("android.appwidget.action.APPWIDGET_UPDATE").setPackage(context.packageName)
                intent.putExtra("FORCE_TO_UPDATE_LOCATION", false)
                intent.putExtra("pogoda.widget.refresh", false)
                intent.putExtra("appWidgetIds", widgetIds)
                context.sendBroadcast(intent)
            }
            is ConfigurationEvent.PagerCurrentLayoutSelected -> {
                // Only the configuration changes; the view state sees it at the next RefreshEvent
                // or reducer update.
                configuration = configuration.copy(widgetCurrentLayoutTypeInt = viewEvent.layout.int)
            }
            ConfigurationEvent.RefreshEvent -> {
                val currentViewState = viewState
                // Pushes the current configuration, pager changes included, into the view state,
                // then dismisses the dialog.
                setViewState(currentViewState.copy(configuration = configuration.copy()))
                setViewEffect(ConfigurationAction.DismissDialog)
            }
            ConfigurationEvent.LoadEvent -> {
                // A later PauseEvent will then go straight to applyInitialState instead of
                // emitting SaveConfiguration.
                pendingUpdate = true
                applyInitialState()
            }
            ConfigurationEvent.InitEvent -> {
                // Sets the same flag as LoadEvent, but asks the view to reset instead of saving
                // now.
                pendingUpdate = true
                setViewEffect(ConfigurationAction.ResetConfiguration)
            }
            ConfigurationEvent.StopEvent -> {
                applyInitialState()
            }
            // Back from the permission request or the app's settings: the save is tried again,
            // which checks the permission anew.
            ConfigurationEvent.AddPermissionResultEvent -> {
                setViewEffect(ConfigurationAction.SaveConfiguration)
            }
            // These results need nothing beyond dispatchViewEvent.
            ConfigurationEvent.StartLocationSettingsActivityResultEvent, ConfigurationEvent.StartSettingsActivityResultEvent,
            is ConfigurationEvent.StartLocationResolutionResultEvent -> Unit
            is ConfigurationEvent.PagerThemeSelected -> {
                // As with the layout pager, the view state is left as it is.
                configuration = configuration.copy(theme = viewEvent.theme)
                setViewEffect(ConfigurationAction.SetSelectedThemeValues(viewEvent.theme))
            }
        }
    }

    /**
     * Stores the given config, which is not necessarily the field, in the widget store, then
     * returns it to the parent.
     */
    fun saveConfiguration(config: WidgetConfigurationData) {
        val widgetStore = PogodaService.widgetStore
        widgetStore.configurationStore.put(DWidgetConfiguration(config))
        setViewEffect(ConfigurationAction.ReturnConfigurationToParent(config))
    }
}
