/*
 * Holds three objects. As an event it only checks the listener's type; as a subscriber it passes
 * the three objects and the emitter to Registration.Handler.handle.
 */
package app.callback;

import app.tasks.Registration;
import auth.Auth;
import flow.Emitter;
import flow.Flows;
import listener.ListenerRegistry;

public final class TripleCallback implements ListenerRegistry.Event, Flows.Subscriber {
    public final Object first;
    public final Object second;
    public final Object third;

    public TripleCallback(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }


    @Override
    public final void invoke(Object listener) {
        ((PlayerEventListener) listener).getClass();
    }

    /**
     * Requires first to be a Registration.Handler, second a String and third Auth.Params;
     * otherwise the casts throw ClassCastException.
     */
    @Override
    public final void onSubscribe(Emitter status) {
        Registration.Handler.handle((Registration.Handler) this.first, (String) this.second, (Auth.Params) this.third, status);
    }
}
