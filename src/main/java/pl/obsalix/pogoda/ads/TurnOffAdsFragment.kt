package pl.obsalix.pogoda.ads

import android.view.View
import androidx.fragment.app.Fragment
import pl.obsalix.pogoda.R

class TurnOffAdsFragment : Fragment(R.layout.fragment_turn_off_ads) {
    val viewCache: MutableMap<Int, View?> = LinkedHashMap<Int, View?>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view tree. Clearing the cache stops them being
        // reused after the view is recreated.
        viewCache.clear()
    }
}
