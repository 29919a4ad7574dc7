package pl.obsalix.pogoda.about

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.view.View

// kind 0 handles the contact button of AboutAppFragment, any other kind runs the given action.
class AboutClickListener(
        val owner2: Any,
        val kind: Int
): View.OnClickListener {
    override fun onClick(v: View?) {
        // Any kind other than 0 needs owner2 to be a Function0, or the cast throws.
        when (kind) {
            0 -> {
                val fragment = owner2 as AboutAppFragment
                // The analytics event is sent before the view model handles ContactUs;
                // requireContext throws if the fragment is detached.
                ScreenTracker.sendEvent(AnalyticsEvent.ABOUT_APP_CLICK_WRITE, fragment.requireContext())
                fragment.viewModelDelegate.handleEvent(AboutAppEvent.ContactUs)
            }
            else -> {
                (owner2 as Function0<*>).invoke()
            }
        }
    }
}
