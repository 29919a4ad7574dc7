/*
 * Sends an untyped argument to a callback; DeferredCall uses deliver.
 */
package app.callbacks;

public interface CallbackDispatcher<T> {
    void deliver(Callback<T> callback, Object arg);
    void dispatch(Callback<T> callback, Object arg);
}
