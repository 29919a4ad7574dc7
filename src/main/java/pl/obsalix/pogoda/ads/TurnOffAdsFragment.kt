package pl.obsalix.pogoda.ads

import android.view.View
import androidx.fragment.app.viewModels
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.mvvm.BaseViewModel

class TurnOffAdsFragment : BaseNavigationFragment<Unit, Unit>(R.layout.fragment_turn_off_ads) {
    val viewCache: MutableMap<Int, View?> = LinkedHashMap<Int, View?>()

    // The navigation listener reads every destination's configuration, so this static screen is a
    // navigation fragment too; its view model holds no state.
    override val viewModel by viewModels<BaseViewModel<Unit, Unit, Unit>>()

    override fun render(state: Unit) = Unit

    override fun handleViewEffect(effect: Unit) = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view tree. Clearing the cache stops them being
        // reused after the view is recreated.
        viewCache.clear()
    }
}
