/*
 * Event that keeps only the selector. Both branches of invoke cast the listener to
 * PlayerEventListener and call getClass, so mode 0 and other modes behave the same.
 */
package app.callback;

import listener.ListenerRegistry;

public final class SwitchCallback implements ListenerRegistry.Event {
    public final int mode;

    public SwitchCallback(PlayerEventListener.EventInfo target, boolean param, int selector) {
        this.mode = selector;
    }

    @Override
    public final void invoke(Object listener) {
        switch (mode) {
            case 0:
                ((PlayerEventListener)listener).getClass();
                break;
            default:
                ((PlayerEventListener)listener).getClass();
                break;
        }
    }
}
