/*
 * Exposes a wrapped callback, which WeakCallback returns as null once the callback has been
 * collected.
 */
package app.callbacks;

public interface CallbackHolder<T> {
    Callback<T> getCallback();
}
