/*
 * Callback whose two Object fields change meaning with the entry point. In apply, mode 2 sends a
 * foreground, non-test campaign through a LimitStore chain, and any other mode computes an updated
 * LimitState. onSuccess turns a message and a delivered string into a click analytics event and
 * sends its bytes. dispatchToViews gathers event infos for flag indices. Only apply reads the
 * mode.
 */
package app.callback;

import android.util.SparseArray;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

import actions.BoundAction;
import actions.DispatchAction;
import analytics.AnalyticsEvent;
import analytics.EventType;
import app.events.store.IndexedPredicate;
import app.events.store.MultiCallback;
import app.tasks.LimitState;
import app.tasks.LimitStore;
import app.tasks.MessageStreamManager;
import app.tasks.MetricsLogger;
import content.Campaign;
import functions.MapFunction;
import helpers.FunctionSupport;
import listener.Flags;
import listener.ListenerRegistry;
import model.Clock;
import model.DisplayMessage;
import reactive.MaybeStream;
import transport.dispatch.SelectorFunction;

public final class ResultTransformer implements ListenerRegistry.FlagsEvent, ListenerRegistry.Event, MapFunction, OnSuccessListener {
    public final int mode;
    public final Object owner;
    public final Object payload;

    public ResultTransformer(Object owner, int selector, Object payload) {
        this.mode = selector;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object apply(Object param) {
        // Mode 2 expects a MessageStreamManager owner, a trigger String payload and a Campaign
        // argument. Other modes expect a LimitStore owner, a Clock payload and a LimitState
        // argument.
        switch (this.mode) {
            case 2:
                MessageStreamManager manager = (MessageStreamManager) this.owner;
                String value = (String) this.payload;
                Campaign handler = (Campaign) param;
                manager.getClass();

                final MaybeStream result;
                // Only a non-test campaign with the ON_FOREGROUND trigger enters the limit chain;
                // test campaigns and all other triggers are emitted unchanged.
                if (!handler.isTestCampaign() && value.equals("ON_FOREGROUND")) {
                    LimitStore helper = manager.limitStore;
                    // A missing stored state is replaced by LimitState.defaultInstance. The state
                    // is then mapped through this class with mode 4, which takes the default
                    // branch and applies the clock time and the store's limit.
                    MaybeStream mainThreadScheduler = helper.load().ifEmpty(MaybeStream.of(LimitState.defaultInstance()));
                    Clock callback = manager.clock;
                    io.reactivex.internal.operators.maybe.n_2 mapped =
                            new io.reactivex.internal.operators.maybe.n_2<>(mainThreadScheduler,
                                    new ResultTransformer(helper, 4, callback));
                    // The updated state is filtered by a BoundAction on the same store and clock,
                    // then converted and checked with SelectorFunction(1). When the check yields
                    // nothing, it falls back to a single FALSE.
                    io.reactivex.internal.operators.maybe.e_2 filtered =
                            new io.reactivex.internal.operators.maybe.e_2<>(mapped, new BoundAction(helper, 3, callback));
                    io.reactivex.internal.operators.maybe.l_2 converted =
                            new io.reactivex.internal.operators.maybe.l_2<>(filtered);
                    io.reactivex.internal.operators.single.b_2 checked =
                            new io.reactivex.internal.operators.single.b_2<>(converted, new SelectorFunction(1));
                    Boolean fallback = Boolean.FALSE;
                    if (fallback == null) {
                        throw new NullPointerException("item is null");
                    }
                    io.reactivex.internal.operators.single.c_2 fallbackSingle =
                            new io.reactivex.internal.operators.single.c_2<>(fallback);
                    FunctionSupport.ValueSupplier supplier = new FunctionSupport.ValueSupplier<>(fallbackSingle);
                    io.reactivex.internal.operators.single.e_2 withFallback =
                            new io.reactivex.internal.operators.single.e_2<>(checked, supplier);
                    // The boolean is then filtered with IndexedPredicate(7), and whatever remains
                    // is mapped through a DispatchAction that holds the campaign.
                    io.reactivex.internal.operators.maybe.f_2 mapper =
                            new io.reactivex.internal.operators.maybe.f_2<>(withFallback, new IndexedPredicate(7));
                    result = new io.reactivex.internal.operators.maybe.n_2<>(mapper, new DispatchAction(handler, 4));
                } else {
                    result = MaybeStream.of(handler);
                }

                return result;
            default:
                LimitStore manager2 = (LimitStore) this.owner;
                Clock callback2 = (Clock) this.payload;
                LimitState sessionData = (LimitState) param;
                LimitState empty = LimitStore.EMPTY;
                manager2.getClass();

                // Builds the result with LimitState.with, passing the clock's current time and the
                // store's limit.
                return sessionData.with(callback2.now(), manager2.limit());
        }
    }

    @Override
    public final void invoke(Object param) {
        ((PlayerEventListener) param).getClass();
    }

    /**
     * Expects the owner to be an EventCollector. For each index in the flags it looks up the event
     * info, rejects a null entry through getClass, and appends the entry under that index to a
     * SparseArray sized to flag.size.
     */
    @Override
    public final void dispatchToViews(Object param, Flags flag) {
        EventCollector owner = (EventCollector) this.owner;
        PlayerEventListener listenerSet = (PlayerEventListener) param;
        SparseArray newSet =
                new SparseArray<>(flag.size());
        for (int i = 0; i < flag.size(); i++) {
            int index = flag.get(i);
            PlayerEventListener.EventInfo newListener = (PlayerEventListener.EventInfo) owner.eventInfos.get(index);
            newListener.getClass();
            newSet.append(index, newListener);
        }
        listenerSet.getClass();
    }

    /**
     * Expects a MetricsLogger owner and a DisplayMessage payload; the argument is the string
     * passed to createEventBuilder together with the message.
     */
    @Override
    public final void onSuccess(Object param) {
        MetricsLogger eventSender = (MetricsLogger) this.owner;
        DisplayMessage firebaseTHM = (DisplayMessage) this.payload;
        String campaignName = (String) param;
        HashMap typeNames = MetricsLogger.TYPE_NAMES;
        EventType action = EventType.CLICK_EVENT_TYPE;

        // The event type is set to CLICK_EVENT_TYPE before the build, and the built event's bytes
        // go to the logger's transport, which must be a MultiCallback.
        com.google.protobuf.v_2.a_2 builder = eventSender.createEventBuilder(firebaseTHM, campaignName);

        builder.t();
        AnalyticsEvent.setEventType((AnalyticsEvent) builder.k, action);
        byte[] msg = ((AnalyticsEvent) builder.r()).toBytes();
        ((MultiCallback) eventSender.transport).sendBytes(msg);
    }
}
