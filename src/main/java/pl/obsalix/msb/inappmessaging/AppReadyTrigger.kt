/*
 * Fires the onAppReady in-app messaging event in Firebase each time it is invoked.
 */
package pl.obsalix.msb.inappmessaging

import com.google.firebase.inappmessaging.FirebaseInAppMessaging

class AppReadyTrigger : () -> Unit {
    private val event = "onAppReady"

    override fun invoke() = FirebaseInAppMessaging.getInstance().triggerEvent(event)
}
