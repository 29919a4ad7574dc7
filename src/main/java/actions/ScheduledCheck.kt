/*
 * Wraps one target object whose type depends on which callback interface is used. Each method
 * casts the target and delegates to it, covering listener dispatch, event store cleanup, campaign
 * cache freshness checks and success forwarding. It also cancels a scheduled future once a task
 * completes.
 */
package actions

import campaigns.CampaignsResponse
import com.google.android.exoplayer2.d1_2
import com.google.android.exoplayer2.t0_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import functions.Function
import functions.Predicate
import guard.Guard
import inappmessaging.CampaignCache
import listeners.ListenerSet
import persistence.EventStore
import streams.StreamSource
import java.io.File
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class ScheduledCheck(
    val target: Any
) : Guard.CriticalSection<Any?>, ListenerSet.Event<Any?>, Predicate<Any?>, Function<Any?, Any?>,
    OnCompleteListener<Any?>, OnSuccessListener<Any?> {

    override fun invoke(dispatchResult: Any?) {
        val target = target as t0_2
        val dispatchResult = dispatchResult as d1_2.b_2

        dispatchResult.i(target)
    }

    override fun execute(): Any? {
        val target = target as EventStore
        // Returns the result of cleanUp directly to the critical section's caller.
        return target.cleanUp()
    }

    override fun apply(value: Any?): Any? {
        val target = target as StreamSource
        value as Boolean
        return target
    }

    // Cached campaigns stay valid until their expiry, or for one day after the cache file was written.
    override fun test(capturedState: Any?): Boolean {
        val target = target as CampaignCache
        val capturedState = capturedState as CampaignsResponse

        val expiration = capturedState.getExpirationTimestamp()
        val now = target.clock.now()
        val cacheFile = File(target.application.applicationContext.filesDir, "fiam_eligible_campaigns_cache_file")
        // A non-zero expiration alone decides the result and the file is ignored. With zero
        // expiration a missing file counts as valid, and a file written at time T stays valid
        // until T plus 86,400,000 ms, so now = T + 23 h passes and T + 25 h fails.
        if (expiration != 0L) {
            if (now < expiration) {
                return true
            }
        } else {
            if (!cacheFile.exists()) {
                return true
            }
            val lastModified = cacheFile.lastModified()
            if (now < TimeUnit.DAYS.toMillis(1L) + lastModified) {
                return true
            }
        }
        return false
    }

    override fun onSuccess(update: Any?) {
        @Suppress("UNCHECKED_CAST") val target = target as (Any?) -> Unit
        target(update)
    }

    override fun onComplete(task: Task<Any?>) {
        val target = target as ScheduledFuture<*>
        // Passing false lets a running scheduled task finish, and the future is cancelled whether
        // the completed task succeeded or failed.
        target.cancel(false)
    }
}
