/*
 * Adapts a lambda to a LiveData Observer; both branches of the kind check forward the changed
 * value to callback.
 */
package pl.obsalix.pogoda.mvvm

import androidx.lifecycle.Observer

class CallbackObserver(val kind: Int, val callback: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> callback.invoke(t)
            else -> callback.invoke(t)
        }
    }

}
