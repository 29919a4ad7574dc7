/*
 * Click listener for a permission dialog whose action depends on id. With 0 it closes every
 * activity in the task through the SplashFragment's main activity. Any other id logs a
 * location-permission deny event and sends LoadEvent to a WidgetConfigurationFragment2's view
 * model.
 */
package pl.obsalix.pogoda.splash

import android.content.DialogInterface

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2

/**
 * id decides how target is cast: a caller passing 0 must hand in a SplashFragment, and any other
 * id needs a WidgetConfigurationFragment2.
 */
class SplashPermissionDialogListener(private val target: MviFragment, private val id: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (id) {
            0 -> {
                (target as SplashFragment).getMainActivity().finishAffinity()
            }
            else -> {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.WIDGET_LOCATION_PERMISSION_DENY,
                    (target as WidgetConfigurationFragment2).requireContext()
                )
                (target as WidgetConfigurationFragment2).viewModel.dispatch(ConfigurationReducer.ConfigurationEvent.LoadEvent)
            }
        }
    }
}
