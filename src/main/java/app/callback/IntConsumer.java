/*
 * Event that keeps none of its constructor arguments; invoke only casts the listener to
 * PlayerEventListener and calls getClass.
 */
package app.callback;

import listener.ListenerRegistry;

public final class IntConsumer implements ListenerRegistry.Event {
    public IntConsumer(PlayerEventListener.EventInfo target, int param) {
    }

    @Override
    public final void invoke(Object param) {
        ((PlayerEventListener)param).getClass();
    }
}
