/*
 * Watches one activity through application-wide lifecycle callbacks and reacts only to its
 * destruction, by unregistering itself and calling onDestroyed on ListenerRemoverCallback, which a
 * subclass must also implement for the cast to hold.
 */
package ui.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class ActivityDestroyCallback(val targetActivity: Activity) : Application.ActivityLifecycleCallbacks {
    /**
     * The other hooks are final no-ops, so subclasses can react only to destruction.
     */
    final override fun onActivityPaused(activity: Activity) = Unit
    final override fun onActivityStarted(activity: Activity) = Unit
    final override fun onActivityDestroyed(activity: Activity) = onDestroyed(activity)
    final override fun onActivityStopped(activity: Activity) = Unit
    final override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit
    final override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) = Unit
    final override fun onActivityResumed(activity: Activity) = Unit

    // Unregisters itself once the watched activity is gone and releases the attached listener.
    private fun onDestroyed(activity: Activity) {
        // Callbacks arrive for every activity in the application, hence the identity check.
        if (activity === targetActivity) {
            targetActivity.application.unregisterActivityLifecycleCallbacks(this)
            (this as ListenerRemoverCallback).run { this.onDestroyed() }
        }
    }
}
