/*
 * Event that keeps none of its load, media, error or flag arguments; invoke only casts the
 * listener to PlayerEventListener and calls getClass.
 */
package app.callback;

import java.io.IOException;

import listener.ListenerRegistry;
import loading.LoadInfo;
import loading.MediaInfo;

public final class IoErrorConsumer implements ListenerRegistry.Event {
    public IoErrorConsumer(PlayerEventListener.EventInfo target, LoadInfo param1, MediaInfo media, IOException error, boolean flag) {
    }

    @Override
    public final void invoke(Object param) {
        ((PlayerEventListener)param).getClass();
    }
}
