/*
 * Event object that stores event info and two ints; invoke casts the listener to
 * PlayerEventListener and calls onIntPairEvent with them in constructor order.
 */
package app.callback;

import listener.ListenerRegistry;

public final class FieldSetterConsumer implements ListenerRegistry.Event {
    public final PlayerEventListener.EventInfo target;
    public final int startIndex;
    public final int endIndex;

    public FieldSetterConsumer(PlayerEventListener.EventInfo target, int startIndex, int endIndex) {
        this.target = target;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final void invoke(Object listener) {
        ((PlayerEventListener)listener).onIntPairEvent(target, startIndex, endIndex);
    }
}
