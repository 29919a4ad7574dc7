/*
 * Connects a Play Services task success listener to a plain Kotlin callback that receives the raw
 * result.
 */
package pl.obsalix.msb.dynamiclinks.gms

import com.google.android.gms.tasks.OnSuccessListener

class OnSuccessAdapter(val kind: Int, val callback: (Any?) -> Unit) :
        OnSuccessListener<Any?> {
    // Every kind forwards the result unchanged.
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> callback(result)
            else -> callback(result)
        }
    }

}
