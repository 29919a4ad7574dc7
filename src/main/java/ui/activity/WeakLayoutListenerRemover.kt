/*
 * Detaches a global layout listener from the activity's content view on release, and holds both
 * only through weak references so that this object keeps neither alive.
 */
package ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

class WeakLayoutListenerRemover(activity: Activity, listener: ContentLayoutListener) : ConsentManager {
    private val activityRef = WeakReference(activity)
    private val listenerRef = WeakReference<ViewTreeObserver.OnGlobalLayoutListener>(listener)

    override fun release() {
        val activity = activityRef.get()
        val listener = listenerRef.get()
        if (activity != null && listener != null) {
            val contentRoot = activity.findViewById<View>(android.R.id.content) as ViewGroup
            contentRoot.getChildAt(0).viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        // Both references are cleared even when removal was skipped, so a repeat release finds
        // nulls and does nothing.
        activityRef.clear()
        listenerRef.clear()
    }
}
