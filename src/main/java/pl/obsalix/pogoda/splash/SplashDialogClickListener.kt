/*
 * One click listener serves three dialogs, and id picks the action. With 0 it cancels localization
 * on a SplashFragment and closes that fragment's error dialog. With 1 it records a
 * location-permission OK event and sends InitEvent on a WidgetConfigurationFragment2. Any other id
 * exits through a RodoActivity.
 */
package pl.obsalix.pogoda.splash

import android.content.DialogInterface

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import pl.obsalix.rodo.RodoActivity

/**
 * target must be the type that matches id. Each branch casts it unchecked, so a mismatch throws
 * ClassCastException.
 */
class SplashDialogClickListener(private val target: Any, private val id: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (id) {
            0 -> {
                (target as SplashFragment).viewModel.process(LocalizationEvent.LocalizationCancel)
                (target as SplashFragment).initDataErrorDialog?.dismiss()
            }
            1 -> {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.WIDGET_LOCATION_PERMISSION_OK,
                    (target as WidgetConfigurationFragment2).requireContext()
                )
                (target as WidgetConfigurationFragment2).viewModel.dispatch(ConfigurationReducer.ConfigurationEvent.InitEvent)
            }
            else -> {
                (target as RodoActivity).exitApp()
            }
        }
    }
}
