/*
 * Event and runnable that holds a target, an int mode and a second object. invoke only casts the
 * listener to PlayerEventListener, and mode 0 also reads an IntHolder value. run expects a
 * MessageCallbacks target and a DismissType, logs a dismissal for non-test messages and notifies
 * the dismiss listeners.
 */
package app.callback;

import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;

import analytics.DisplayCallbacks;
import app.dispatch.IntHolder;
import app.events.store.DismissLogger;
import app.tasks.ListenerHub;
import app.tasks.MessageCallbacks;
import app.tasks.MetricsLogger;
import functions.CheckedRunnable;
import listener.ListenerRegistry;
import loading.ListenerRunnable;
import model.DisplayMessage;

public final class TaskRunnable implements ListenerRegistry.Event, CheckedRunnable {
    public final int mode;
    public final Object target;
    public final Object listener;

    public TaskRunnable(PlayerEventListener.EventInfo target, int param, Object listener) {
        mode = param;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void invoke(Object param) {
        switch (this.mode) {
            default:
                ((PlayerEventListener)param).getClass();
                break;
            case 0:
                IntHolder builder0 = (IntHolder) listener;
                ((PlayerEventListener)param).getClass();
                int dayOfWeek0 = builder0.value;
                break;
        }
    }

    @Override

    public final void run() {
        MessageCallbacks manager = (MessageCallbacks) this.target;
        DisplayCallbacks.DismissType trigger = (DisplayCallbacks.DismissType) this.listener;
        MetricsLogger sender = manager.metricsLogger;
        sender.getClass();
        DisplayMessage firebaseTHM = manager.message;
        // For non-test messages, a DismissLogger with the message and dismiss type is attached to
        // the installations id task, so logging waits until the id task succeeds.
        if (!firebaseTHM.metadata.isTest) {
            sender.installations.getId().addOnSuccessListener(new DismissLogger(sender, firebaseTHM, trigger));
        }
        // Every dismiss listener is notified, test message or not. Each one runs as its own
        // ListenerRunnable on the shared executor rather than on this thread.
        for (ListenerHub.DismissListener clickListener
                : (Collection<ListenerHub.DismissListener>) sender.listeners.dismissListeners.values()) {
            ThreadPoolExecutor executor = ListenerHub.EXECUTOR;
            clickListener.getClass();
            executor.execute(new ListenerRunnable(1, clickListener, firebaseTHM, trigger));
        }
    }

}
