/*
 * Wraps a continuation in the one its context's interceptor supplies and caches that wrapper until
 * it is released. The context comes from the constructor, or by default from the completion's own
 * context. On release the wrapper is handed back to the interceptor, and the cache is marked with
 * a sentinel.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class ContinuationImpl constructor(completion: Continuation<Any?>?, private val _context: CoroutineContext?) : BaseContinuationImpl(completion) {

    /**
     * A null completion leaves the context null, so reading context then throws.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() =
            _context!!

    @JvmField
    @Transient
    var intercepted: Continuation<Any?>? = null

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Skips release when nothing was intercepted, or when no interceptor was present and the
        // cache holds this object itself.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        // After release the sentinel is cached, so a later intercepted() returns it instead of
        // asking the interceptor again.
        this.intercepted = CompletedContinuation
    }
    fun intercepted(): Continuation<Any?> {

        var intercepted = intercepted
        // When the context has no interceptor, the continuation itself is cached and returned.
        if (intercepted == null) {
            (context[ContinuationInterceptor])?.also {
                intercepted = it.interceptContinuation(this)
            }?: run {
                intercepted = this
            }
            this.intercepted = intercepted
        }
        return intercepted as Continuation<Any?>
    }


}
