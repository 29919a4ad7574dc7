/*
 * Event object that casts the listener to PlayerEventListener and passes it the stored event info
 * and int value through onIntEvent.
 */
package app.callback;

import listener.ListenerRegistry;

public final class IntSetterConsumer implements ListenerRegistry.Event {
    public final PlayerEventListener.EventInfo target;
    public final int value;

    public IntSetterConsumer(PlayerEventListener.EventInfo target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void invoke(Object obj) {
        ((PlayerEventListener)obj).onIntEvent(this.target, this.value);
    }
}
