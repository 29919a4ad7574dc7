/*
 * Keeps the host's isStarted flag in step with lifecycle start and stop events.
 */
package app.visibility

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(
    private val owner: LifecycleHost
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Events other than start and stop leave the flag unchanged.
        when (event) {
            Lifecycle.Event.ON_START -> owner.isStarted = true
            Lifecycle.Event.ON_STOP -> owner.isStarted = false
            else -> Unit
        }
    }

}
