package app.tasks

import callbacks.ValueConsumer
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Consumer that either completes a [TaskCompletionSource] with the value (kind 0)
 * or hands the value to a callback (any other kind).
 */
class TaskResultConsumer(
    private val target: Any,
    private val kind: Int,
) : ValueConsumer<Any?> {
    /**
     * Casts are unchecked until here: a target that does not match kind fails with
     * ClassCastException on accept, not at construction.
     */
    override fun accept(value: Any?) {
        if (kind == 0) {
            val tcs = target as TaskCompletionSource<Any?>
            tcs.setResult(value)
        } else {
            val callback = target as (Any?) -> Any?
            callback(value)
        }
    }
}
