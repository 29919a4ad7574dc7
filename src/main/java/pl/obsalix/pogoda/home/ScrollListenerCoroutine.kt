/*
 * Installs a scroll listener on the home scroll view that slides the app toolbar by each scroll
 * delta and then notifies the fragment. The Loaded check reads the ViewState object passed in at
 * install time, not any later one.
 */
package pl.obsalix.pogoda.home

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getMainActivity

class ScrollListenerCoroutine(
    private val fragment: HomeFragment,
    private val viewState: WeatherViewStateHelper.ViewState,
) {

    operator fun invoke() = fragment.requireView()
        .findViewById<NestedScrollView>(R.id.scrollView)!!
        .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            // The toolbar moves only once the state is Loaded, and only for the fragment shown;
            // it hides by at most its own height.
            if (viewState.state == WeatherViewStateHelper.LoadState.Loaded) {
                val activity = fragment.getMainActivity()
                if (activity.navigationListener === fragment) {
                    val appToolbar = activity.findViewById<FragmentContainerView>(R.id.appToolbar)!!
                    // Example: with toolbar height 120 and translationY -30, scrolling down 50
                    // gives -80; scrolling down 200 gives -230, clamped to -120; scrolling up past
                    // the top stops at 0.
                    appToolbar.translationY = (appToolbar.translationY - (scrollY - oldScrollY))
                        .coerceIn(-appToolbar.height.toFloat(), 0f)
                }
            }
            // Runs on every scroll, whatever the load state or the fragment shown.
            HomeFragment.onContentScrolled(fragment)
        })
}
