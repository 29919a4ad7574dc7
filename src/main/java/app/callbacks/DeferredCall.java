/*
 * Packages a dispatcher, an argument and a callback for one later delivery.
 */
package app.callbacks;

public final class DeferredCall<T> implements Cancellable {
    public CallbackDispatcher<T> dispatcher;
    public Object argument;
    public Callback<T> callback;

    public DeferredCall(CallbackDispatcher<T> dispatcher, Object argument, Callback<T> callback) {
        this.dispatcher = dispatcher;
        this.argument = argument;
        this.callback = callback;
    }

    /**
     * Synchronized and cleared after delivery, so it runs at most once and repeat calls do
     * nothing. If deliver throws, the fields stay set and a later call retries.
     */
    public synchronized final void execute() {
        if (dispatcher != null) {
            dispatcher.deliver(callback, argument);
            dispatcher = null;
            argument = null;
            callback = null;
        }
    }
}
