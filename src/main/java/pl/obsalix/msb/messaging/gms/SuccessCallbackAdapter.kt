/*
 * Adapts a no-argument callback to a (Void?) -> Unit, ignoring the result.
 */
package pl.obsalix.msb.messaging.gms

class SuccessCallbackAdapter(private val onSuccess: () -> Unit) : (Void?) -> Unit {
    override fun invoke(result: Void?) = onSuccess()
}
