/*
 * Bundles several unrelated callbacks into one object. Each interface method casts the stored
 * owner and argument to the types it expects and acts on them, so a mismatched pairing throws
 * ClassCastException when that method is called. The tag only matters in then: 3 removes a key
 * under a lock, and any other value records a fetch outcome. The other methods load stored events,
 * make the toolbar follow home-screen scrolling, or cache an impression list.
 */
package actions

import analytics.AnalyticsListener
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import campaigns.ImpressionList
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.d_2
import com.google.firebase.messaging.x_2
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.b_2
import functions.Action
import guard.Guard
import inappmessaging.ImpressionStorage
import listeners.ListenerSet
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.home.HomeContract
import pl.obsalix.pogoda.home.HomeFragment
import pl.obsalix.pogoda.utils.extensions.mainActivity
import reactive.Maybe
import transport.TransportContext
import java.util.Date

class DeferredAction(
    val owner: Any,
    val tag: Int,
    val argument: Any
) : Guard.CriticalSection<Any?>, ListenerSet.Event<Any?>, Action, Continuation<Any?, Any?>,
    NestedScrollView.c_2 {

    override fun execute(): Any? {
        val owner = owner as EventUploader
        val argument = argument as TransportContext
        // Returns whatever the event store holds for this transport context, with no filtering
        // here.
        return owner.eventStore.loadEvents(argument)
    }

    override fun invoke(result: Any?) {
        result as AnalyticsListener
    }

    override fun c(view: NestedScrollView, scrollY: Int, oldScrollY: Int) {
        val owner = owner as HomeContract.State
        val argument = argument as HomeFragment
        if (owner.status == HomeContract.Status.Loaded) {
            val activity = argument.mainActivity()
            // Positive when the content moves up (scrollY 340 after 300 gives 40) and negative
            // when scrolling back.
            val scrollDelta = scrollY - oldScrollY
            // Only the toolbar of the fragment currently shown follows the scroll
            if (activity.currentFragment === argument) {
                val appToolbar = activity.findCachedViewById(R.id.appToolbar) as FragmentContainerView
                d_2.V(appToolbar, scrollDelta)
            }
        }
        // Runs on every scroll event, even when the state is not Loaded or the fragment is not the
        // current one.
        HomeFragment.onContentScrolled(argument)
    }

    override fun run() {
        val owner = owner as ImpressionStorage
        val argument = argument as ImpressionList
        // Replaces any previously cached impressions with this list wrapped in a single-value
        // Maybe.
        owner.cachedImpressions = Maybe.just(argument)
    }

    override fun then(task: Task<Any?>): Any? {
        return when (tag) {
            3 -> {
                val owner = owner as x_2
                val argument = argument as String

                // The removal from owner.b happens while holding owner's monitor, and the task is
                // handed back unchanged to the next step in the chain.
                synchronized(owner) {
                    owner.b.remove(argument)
                    task
                }
            }
            else -> {
                val owner = owner as b_2
                val argument = argument as Date

                // Records the fetch outcome under metadata.b's lock. Success stores status -1 with
                // the Date's epoch milliseconds, a throttled failure stores 2 and any other
                // exception stores 1, while a failure without an exception writes nothing.
                if (task.isSuccessful) {
                    val metadata = owner.h
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", argument.time)
                            .apply()
                    }
                } else {
                    val exception = task.exception
                    if (exception != null) {
                        if (exception is FirebaseRemoteConfigFetchThrottledException) {
                            val metadata = owner.h
                            synchronized(metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 2).apply()
                            }
                        } else {
                            val metadata = owner.h
                            synchronized(metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 1).apply()
                            }
                        }
                    }
                }
                task
            }
        }
    }
}
