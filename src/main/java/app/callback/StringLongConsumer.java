/*
 * Event that keeps none of its constructor arguments; invoke only casts the listener to
 * PlayerEventListener and calls getClass.
 */
package app.callback;

import listener.ListenerRegistry;

public final class StringLongConsumer implements ListenerRegistry.Event {
    public StringLongConsumer(PlayerEventListener.EventInfo target, String value, long param1, long param2) {
    }

    @Override
    public final void invoke(Object param) {
        ((PlayerEventListener)param).getClass();
    }
}
