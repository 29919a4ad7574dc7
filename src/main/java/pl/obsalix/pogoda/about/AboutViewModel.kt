/*
 * Starts with a default AboutAppState and turns each user event into a one-off effect: ToolbarBack
 * yields NavigateBack and ContactUs yields ShareApp, after the event has gone to
 * dispatchViewEvent.
 */
package pl.obsalix.pogoda.about

import kotlin.NoWhenBranchMatchedException
import pl.obsalix.pogoda.mvvm.BaseViewModel

class AboutViewModel : BaseViewModel<AboutAppState, AboutAppEffect, AboutAppEvent>() {
    init {
        setViewState(AboutAppState())
    }

    fun handleEvent(viewEvent: AboutAppEvent) {
        dispatchViewEvent(viewEvent)
        val a1: AboutAppEffect
        if (viewEvent == AboutAppEvent.ToolbarBack) {
            a1 = AboutAppEffect.NavigateBack
        } else {
            // Any other event throws NoWhenBranchMatchedException, but only after it has already
            // been dispatched.
            if (viewEvent != AboutAppEvent.ContactUs) {
                throw NoWhenBranchMatchedException()
            }
            a1 = AboutAppEffect.ShareApp
        }
        setViewEffect(a1)
    }
}
