/*
 * Routes a dialog button press to one of three handlers, chosen by the index fixed at
 * construction. The untyped target is cast to whatever that handler expects, and the button value
 * the dialog passes in is ignored.
 */
package pl.obsalix.pogoda.location

import android.content.DialogInterface
import pl.obsalix.pogoda.splash.LocalizationEvent
import pl.obsalix.pogoda.splash.SplashFragment
import pl.obsalix.pogoda.utils.extensions.getLocationHelper
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment

// index selects the handler: 0 runs a callback, 1 retries localization on the splash screen,
// any other value notifies the widget configuration screen
class DialogClickListener(
    private val target: Any,
    private val index: Int
) : DialogInterface.OnClickListener {

    /**
     * The casts happen only on click, so a target that doesn't match its index fails when the
     * button is pressed, not when the listener is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (index) {
            0 -> {
                val callback = target as () -> Unit
                callback.invoke()
            }
            1 -> {
                val fragment = target as SplashFragment
                // The order is: close the splash dialog, stop that fragment's location client
                // updates, then send the retry event.
                fragment.localizationDialog?.dismiss()
                fragment.getLocationHelper().stopClientUpdates(fragment)
                fragment.viewModel.onEvent(LocalizationEvent.LocalizationRetry)
            }
            else -> {
                val fragment = target as WidgetConfigurationFragment
                fragment.viewModel.onEvent(ConfigurationReducer.Event.DialogButtonClicked)
            }
        }
    }
}
