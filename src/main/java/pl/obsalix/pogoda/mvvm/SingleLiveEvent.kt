/*
 * A MutableLiveData that hands each set value out at most once: setValue raises a pending flag,
 * and every observer is wrapped so it only delivers while it can clear that flag.
 */
package pl.obsalix.pogoda.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    // a value set once is delivered to the observer only once
    @Suppress("UNCHECKED_CAST")
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, CallbackObserver(0) { o ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(o as T)
            }
        })
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
