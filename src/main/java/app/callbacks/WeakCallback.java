/*
 * Holds a callback through a WeakReference so this wrapper does not keep it alive. Calls are
 * forwarded while the referent exists; once it is gone, the pending DeferredCall is executed
 * instead. Equality and hashing follow the live referent.
 */
package app.callbacks;

import java.lang.ref.WeakReference;

public final class WeakCallback<T> implements Callback<T>, CallbackHolder<T> {
    public final WeakReference<Callback<T>> ref;

    public Cancellable pending;

    public WeakCallback(Callback<T> callback) {
        ref = new WeakReference<>(callback);
    }

    @Override
    public final Callback<T> getCallback() {
        return ref.get();
    }

    @Override
    public final void invoke(T arg) {
        // For the else branch to run, pending must already hold a DeferredCall.
        Callback<T> callback = ref.get();
        if (callback != null) {
            callback.invoke(arg);
        } else {
            // the wrapped callback was collected, so the pending call is released
            DeferredCall call = (DeferredCall) pending;

            call.execute();
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof WeakCallback) {
            Callback<T> callback = ref.get();
            // Two wrappers are equal when both still reference the same callback object; otherwise
            // this falls back to identity.
            if (callback != null && callback == ((WeakCallback) o).ref.get()) {
                return true;
            }
        }

        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        Callback<T> callback = ref.get();
        if (callback != null) {
            return callback.hashCode();
        }

        return super.hashCode();
    }
}
