/*
 * Builds the update controller for the current platform for an activity and exposes default day
 * thresholds. Only the GMS variant receives the root view and the event callback.
 */
package pl.obsalix.msb.inappupdate

import android.app.Activity
import android.view.View
import hmsupdate.HmsAppUpdater
import pl.obsalix.msb.core.ImplementationSwitch.select
import pl.obsalix.msb.inappupdate.gms.GmsAppUpdater

class InAppUpdateManager(activity: Activity, rootView: View, onEvent: (String, String, String) -> Unit) {
    companion object {
        /**
         * Every manager shares this object, so all instances return the same Config.
         */
        private val defaultConfig = Config()
    }

    data class Config(val flexibleUpdateDaysValue: Int = 15, val immediateUpdateDaysValue: Int = 40)

    val config: Config = defaultConfig

    val updateHandler: UpdateController = select(
            hms = { HmsAppUpdater(activity) },
            gms = { GmsAppUpdater(activity, rootView, onEvent) }
    )
}
