/*
 * Wraps a no-argument callback in a function object that simply invokes it.
 */
package pl.obsalix.msb.messaging.hms

class SubscribeSuccessCallback(private val onSuccess: () -> Unit) : () -> Unit {
    override fun invoke() = onSuccess()
}
