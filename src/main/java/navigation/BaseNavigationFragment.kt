/*
 * Gives navigation fragments a shared view cache, an optional refresh when a view is resumed after
 * enough time has passed, and per-screen layout options read by the navigation listener.
 * onCreateView re-arms firstResume, so the first onResume after a view is built never refreshes.
 * Later resumes compare the time since the view model's last event with its interval and call
 * onClearedCallback once that interval is exceeded. When the view is created, the fragment
 * registers itself as the activity's navigation listener and resets the toolbar container's
 * vertical offset.
 */
package navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import logging.AppLogger
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getMainActivity

abstract class BaseNavigationFragment<STATE, EFFECT> :
    MviFragment<STATE, EFFECT> {

    private val viewCache = LinkedHashMap<Int, View>()

    private var firstResume = true

    constructor(id: Int) : super(id)

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        firstResume = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Final so the refresh rule cannot be bypassed; subclasses opt in through isRefreshOnResume.
     */
    final override fun onResume() {
        super.onResume()
        if (isRefreshOnResume) {
            if (!firstResume) {
                // refresh only when the last load is older than the view model's interval
                if (System.currentTimeMillis() - viewModel.lastEventTime > viewModel.minuteMillis) {
                    viewModel.onClearedCallback()
                }
            }
        }
        // Cleared after every resume, so only the first resume after view creation skips the time
        // check.
        firstResume = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getMainActivity()
        activity.navigationListener = this
        (activity.findCachedView(R.id.appToolbar) as FragmentContainerView).apply {
            translationY = 0f
        }
    }

    open val configuration = Configuration()

    data class Configuration(
        val withAppToolbar: Boolean = true,
        val withAppBottomNavigation: Boolean = true,
        val systemBarsColors: Int = R.color.backgroundMain
    )

    open val isRefreshOnResume: Boolean = false

    open fun logRefresh() {
        AppLogger.log("refreshed ${javaClass.simpleName}")
    }
}
