/*
 * Maps each lifecycle owner to one StateListener; setListener stores the pair and removes it when
 * that owner reaches ON_DESTROY.
 */
package events

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Loading-state listeners, one per owner, each kept until its owner is destroyed. */
object StateEvents {
    private val listeners = mutableMapOf<LifecycleOwner, StateListener>()

    fun setListener(owner: LifecycleOwner, listener: StateListener) {
        // A repeat call for the same owner replaces its listener and adds one more observer.
        listeners[owner] = listener
        owner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners.remove(source)
        })
    }
}

interface StateListener {
    fun onStateChanged(state: Boolean)
}
