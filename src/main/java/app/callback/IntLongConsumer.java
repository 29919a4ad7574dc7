/*
 * Event that keeps none of its constructor arguments; invoke only casts the listener to
 * PlayerEventListener and calls getClass.
 */
package app.callback;

import listener.ListenerRegistry;

public final class IntLongConsumer implements ListenerRegistry.Event {
    public IntLongConsumer(PlayerEventListener.EventInfo target, int param1, long param2, long param3) {
    }

    @Override
    public final void invoke(Object param) {
        ((PlayerEventListener)param).getClass();
    }
}
