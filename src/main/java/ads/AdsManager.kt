package ads

import android.content.Context

/** Keeps the placement whose ad units the screen's ad slots load. */
object AdsManager {
    var placement: AdPlacement? = null
        private set

    fun setupPlacement(placement: AdPlacement, context: Context) {
        this.placement = placement
    }
}
