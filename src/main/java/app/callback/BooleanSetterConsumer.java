/*
 * Event object whose invoke casts the listener to PlayerEventListener and passes it the stored
 * event info and boolean through onBooleanEvent.
 */
package app.callback;

import listener.ListenerRegistry;

public final class BooleanSetterConsumer implements ListenerRegistry.Event {
    public final PlayerEventListener.EventInfo target;
    public final boolean value;

    public BooleanSetterConsumer(PlayerEventListener.EventInfo target, boolean value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void invoke(Object obj) {
        ((PlayerEventListener)obj).onBooleanEvent(this.target, this.value);
    }
}
