// Stand-in for the HMS in-app updater (HMS and AppGallery are not served): there is never an update to offer, so every step does nothing.
package hmsupdate

import android.app.Activity
import pl.obsalix.msb.inappupdate.UpdateController

class HmsAppUpdater(private val activity: Activity) : UpdateController {
    override fun resumeUpdate() {}
    override fun completeUpdate() {}
    override fun checkForUpdate() {}
    override fun setDaysThresholds(flexibleDays: Int, immediateDays: Int) {}
}
