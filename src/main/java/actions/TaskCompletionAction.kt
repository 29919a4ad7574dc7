/*
 * Groups several callbacks over two stored objects, source and callbacks, each cast per method,
 * with tag choosing the branch in invoke. It caches impression lists and rebuilds a rate limit
 * with one counter incremented. It also splits task completion into success and failure handlers
 * and records dropped events per key.
 */
package actions

import analytics.AnalyticsListener
import campaigns.ImpressionList
import com.google.android.exoplayer2.b1_2
import com.google.android.exoplayer2.d1_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import functions.Action
import functions.Function
import guard.Guard
import health.DropRecord
import inappmessaging.Counter
import inappmessaging.ImpressionStorage
import inappmessaging.RateLimit
import listeners.ListenerSet
import ratelimit.Limiter
import reactive.Maybe
import trackselection.TrackSelections

class TaskCompletionAction(
    val source: Any,
    val tag: Int,
    val callbacks: Any
) : Guard.CriticalSection<Any?>, ListenerSet.Event<Any?>, Action, Function<Any?, Any?>, OnCompleteListener<Any?> {

    override fun run() {
        val source = source as ImpressionStorage
        val callbacks = callbacks as ImpressionList

        source.cachedImpressions = Maybe.just(callbacks)
    }

    override fun invoke(dispatchResult: Any?) {
        when (tag) {
            1 -> {
                val source = source as b1_2
                val callbacks = callbacks as TrackSelections
                val dispatchResult = dispatchResult as d1_2.b_2

                dispatchResult.A(source.h, callbacks)
            }
            2 -> {
                dispatchResult as AnalyticsListener
            }
            else -> {
                dispatchResult as AnalyticsListener
            }
        }
    }

    // Increments the counter and stores it under the limiter's key.
    override fun apply(value: Any?): Any? {
        val source = source as RateLimit
        val callbacks = callbacks as Limiter
        val counter = value as Counter
        // The counter is rebuilt rather than edited: its value is cleared, then set to the old
        // value plus one (4 becomes 5), with t() called before each write to k.
        val counterBuilder = Counter.newBuilder(counter)
        counterBuilder.t()
        Counter.clearValue(counterBuilder.k as Counter)
        val newValue = counter.getValue() + 1L
        counterBuilder.t()
        Counter.setValue(counterBuilder.k as Counter, newValue)
        val newCounter = counterBuilder.r() as Counter
        val rateLimitBuilder = RateLimit.newBuilder(source)
        // A limiter whose key is null throws NullPointerException here, and any existing entry
        // under the key is replaced.
        val key = callbacks.getKey()!!
        rateLimitBuilder.t()
        RateLimit.getMutableLimits(rateLimitBuilder.k as RateLimit).put(key, newCounter)
        return rateLimitBuilder.r() as RateLimit
    }

    override fun onComplete(task: Task<Any?>) {
        @Suppress("UNCHECKED_CAST") val source = source as (Any?) -> Unit
        @Suppress("UNCHECKED_CAST") val callbacks = callbacks as (Exception) -> Unit
        // Success passes the task's result to source, and otherwise the task's exception goes to
        // callbacks.
        if (task.isSuccessful) {
            source(task.result)
        } else {
            val exception = task.exception
            callbacks(exception!!)
        }
    }

    override fun execute(): Any? {
        val source = source as EventUploader
        val callbacks = callbacks as Map<*, *>
        // Each entry maps a String key to an Int drop count, widened to Long, and an empty map
        // records nothing.
        callbacks.forEach { (key, value) ->
            source.metricsStore.recordDropped((value as Int).toLong(), DropRecord.Reason.INVALID_PAYLOD, key as String)
        }
        return null
    }
}
