package ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import javax.security.auth.Destroyable

/** Destroys the ad view when the lifecycle it watches ends. */
class AdLifecycleObserver(private val view: Destroyable, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) view.destroy()
    }
}
