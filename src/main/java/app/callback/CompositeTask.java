/*
 * One class serves several callback interfaces, and the meaning of its two Object fields depends
 * on which method the caller uses. As a map function it turns a campaign request into a
 * MaybeStream of campaign responses. As a display it shows an in-app message only when none is
 * active. As a runnable it either caches a limit state or logs an action and notifies click
 * listeners. As a subscriber it hands one emitter to two other subscribers.
 */
package app.callback;

import android.app.Activity;

import com.google.android.exoplayer2.w_2;
import com.google.android.gms.internal.measurement.e3_2;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.assetpacks.y0_2;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;

import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;

import analytics.DisplayCallbacks;
import app.events.store.CacheConsumer;
import app.tasks.CampaignCache;
import app.tasks.FetchReporter;
import app.tasks.LimitState;
import app.tasks.LimitStore;
import app.tasks.ListenerHub;
import app.tasks.LoggingConsumer;
import app.tasks.MessageCallbacks;
import app.tasks.MessageStreamManager;
import app.tasks.MetricsLogger;
import app.tasks.ReporterConsumer;
import app.tasks.StreamConsumer;
import campaigns.CampaignRequest;
import campaigns.CampaignResponse;
import display.MessageDisplay;
import flow.Emitter;
import flow.Flows;
import functions.CheckedRunnable;
import functions.MapFunction;
import helpers.FunctionSupport;
import listener.ListenerRegistry;
import model.DisplayMessage;
import model.MessageAction;
import reactive.MaybeStream;

public final class CompositeTask implements ListenerRegistry.Event, Flows.Subscriber, FirebaseInAppMessagingDisplay, CheckedRunnable, MapFunction, NavigationBarView.b_2 {
    /**
     * Read only by run: 3 selects the action-logging branch, and any other value stores the limit
     * state in the cache.
     */
    public final int mode;
    public final Object source;
    public final Object secondary;

    public CompositeTask(Object captured, int index, Object target) {
        this.mode = index;
        this.source = captured;
        this.secondary = target;
    }

    /**
     * Expects source to be a MessageStreamManager, secondary a MaybeStream of configuration, and
     * the argument a CampaignRequest; the mode field plays no part here.
     */
    @Override
    public final Object apply(Object lambdaArgument) {
        MessageStreamManager sessionStore = (MessageStreamManager) this.source;
        MaybeStream configSource = (MaybeStream) this.secondary;
        final CampaignRequest request = (CampaignRequest) lambdaArgument;
        MaybeStream result;

        // With data collection off, no fetch is built: the result holds a single response whose
        // timestamp is set to 1 through the builder.
        if (!sessionStore.dataCollection.isEnabled()) {
            e3_2.z("Automatic data collection is disabled, not attempting campaign fetch from service.");
            com.google.protobuf.v_2.a_2 builder = CampaignResponse.newBuilder();
            builder.t();
            CampaignResponse.setTimestamp((CampaignResponse) builder.k, 1L);
            result = MaybeStream.of((CampaignResponse) builder.r());
        } else {
            // The configuration stream is filtered with a w_2 predicate, and each value that
            // passes is mapped through a CampaignFetchFunction built with the session store and
            // this request.
            w_2 condition = new w_2(9);
            configSource.getClass();
            io.reactivex.internal.operators.maybe.e_2 filtered =
                    new io.reactivex.internal.operators.maybe.e_2<>(configSource, condition);
            CampaignFetchFunction fetchFunction = new CampaignFetchFunction(sessionStore, 2, request);
            MaybeStream fetched = new io.reactivex.internal.operators.maybe.n_2<>(filtered, fetchFunction);
            // 获取结果为空时使用默认响应
            com.google.protobuf.v_2.a_2 builder = CampaignResponse.newBuilder();
            builder.t();
            CampaignResponse.setTimestamp((CampaignResponse) builder.k, 1L);
            MaybeStream seededFetch = fetched.ifEmpty(MaybeStream.of((CampaignResponse) builder.r()));
            // The fetched or default response then goes through these stages in order: a logging
            // consumer, the session store's StreamConsumer, a CacheConsumer on the campaign cache,
            // and a ReporterConsumer on the fetch reporter. The last stage takes a
            // CompletionAction as its second handler.
            LoggingConsumer logging = new LoggingConsumer(1);
            FunctionSupport.NoOp noOp = FunctionSupport.NO_OP;
            io.reactivex.internal.operators.maybe.q_2 logged =
                    new io.reactivex.internal.operators.maybe.q_2<>(seededFetch, logging, noOp);
            StreamConsumer streamConsumer = new StreamConsumer(sessionStore, 1);
            io.reactivex.internal.operators.maybe.q_2 consumed =
                    new io.reactivex.internal.operators.maybe.q_2<>(logged, streamConsumer, noOp);
            CampaignCache cache = sessionStore.campaignCache;
            CacheConsumer cacheConsumer = new CacheConsumer(cache, 0);
            io.reactivex.internal.operators.maybe.q_2 cached =
                    new io.reactivex.internal.operators.maybe.q_2<>(consumed, cacheConsumer, noOp);
            FetchReporter reporter = sessionStore.fetchReporter;
            ReporterConsumer reporterConsumer = new ReporterConsumer(reporter);
            io.reactivex.internal.operators.maybe.q_2 reported =
                    new io.reactivex.internal.operators.maybe.q_2<>(cached, reporterConsumer, noOp);
            CompletionAction completion = new CompletionAction();
            result = new io.reactivex.internal.operators.maybe.q_2<>(reported, noOp, completion)
                    .onErrorUse(io.reactivex.internal.operators.maybe.d_2.e);
        }

        return result;
    }

    @Override
    public final void invoke(Object param1) {
        ((PlayerEventListener) param1).getClass();
    }

    /**
     * Subscribes the same emitter first on source and then on secondary, so both fields must be
     * Flows.Subscriber instances or the cast fails.
     */
    @Override
    public final void onSubscribe(Emitter listener) {
        ((Flows.Subscriber) this.source).onSubscribe(listener);
        ((Flows.Subscriber) this.secondary).onSubscribe(listener);
    }

    /**
     * Expects source to be a MessageDisplay and secondary the Activity to show the message in.
     */
    @Override
    public final void displayMessage(DisplayMessage message, DisplayCallbacks callback) {
        MessageDisplay inAppMessagingIO = (MessageDisplay) this.source;
        Activity activity = (Activity) this.secondary;
        // Only one message is shown at a time. The message and its callbacks are stored before
        // show runs, so a call made while currentMessage is set is logged and dropped.
        if (inAppMessagingIO.currentMessage == null) {
            inAppMessagingIO.delegate.getClass();
            inAppMessagingIO.currentMessage = message;
            inAppMessagingIO.callbacks = callback;
            inAppMessagingIO.show(activity);
        } else {
            y0_2.t("Active FIAM exists. Skipping trigger");
        }
    }

    @Override
    public final void run() {

        switch (this.mode) {
            // For any mode other than 3, the given state is stored in the LimitStore's cached
            // field as a one-item MaybeStream.
            default:
                LimitStore store = (LimitStore) this.source;
                LimitState state = (LimitState) this.secondary;
                LimitState empty = LimitStore.EMPTY;
                store.getClass();
                store.cached = MaybeStream.of(state);
                break;
            case 3:
                MessageCallbacks contextManagerInstance = (MessageCallbacks) this.source;
                MessageAction inAppMessagingCore = (MessageAction) this.secondary;
                MetricsLogger eventSender = contextManagerInstance.metricsLogger;
                eventSender.getClass();
                DisplayMessage message = contextManagerInstance.message;
                // Test messages skip metrics. For other messages a fiam_action event is logged at
                // once, and a click event is sent by ResultTransformer.onSuccess once the
                // installations id task succeeds.
                if (!message.metadata.isTest) {
                    eventSender.installations.getId().addOnSuccessListener(new ResultTransformer(eventSender, 3, message));
                    eventSender.logEvent(message, "fiam_action", true);
                }
                // Click listeners are notified whether or not the message is a test. Each runs as
                // its own task on the shared ListenerHub executor, so they do not run on the
                // calling thread.
                for (ListenerHub.ClickListener corePresenter
                        : (Collection<ListenerHub.ClickListener>) eventSender.listeners.clickListeners.values()) {
                    ThreadPoolExecutor executor = ListenerHub.EXECUTOR;
                    corePresenter.getClass();
                    executor.execute(new androidx.emoji2.text.g_2(3, corePresenter, message, inAppMessagingCore));
                }
                break;
        }
    }
}
