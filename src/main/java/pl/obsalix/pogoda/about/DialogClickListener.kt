/*
 * One dialog click listener shared by several screens: kind chooses what a click does, and target
 * holds the object that behaviour acts on. A target of the wrong type for its kind fails its cast
 * when the click arrives.
 */
package pl.obsalix.pogoda.about

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import pl.obsalix.pogoda.splash.SplashFragment
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2

class DialogClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // Stores the clicked item's index so that EnvironmentSwitchListener can read it
                // when the choice is confirmed.
                val selectedOption = target as Ref.IntRef
                selectedOption.element = which
                return
            }
            1 -> {
                // Runs a caller-supplied action that takes no arguments.
                val positiveBtnListener = target as () -> Unit
                positiveBtnListener.invoke()
                return
            }
            2 -> {
                val fragment = target as SplashFragment
                val localizationDialog: AlertDialog? = fragment.localizationDialog
                if (localizationDialog != null) {
                    localizationDialog.dismiss()
                }
                fragment.showLocalizationDelayAlert()
                return
            }
            else -> {
                // Every kind other than 0, 1 and 2 lands here, and dialog must be non-null because
                // it is dismissed after the refresh event.
                val widgetConfigurationFragment = target as WidgetConfigurationFragment2
                widgetConfigurationFragment.viewModel
                    .process(ConfigurationReducer.ConfigurationEvent.RefreshEvent)
                dialog!!.dismiss()
                return
            }
        }
    }
}
