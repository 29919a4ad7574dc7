/*
 * Runnable whose mode picks one of four unrelated jobs for its single target. It can finish an
 * event collector, call t(true) on a material text field object, record an app start trace once,
 * or perform an optional action.
 */
package app.callback;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Timer;

import actions.DispatchAction;
import app.functional.Action;
import perf.TraceMetric;
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation;
import tabs.PageSet;

public final class SwitchRunnable implements Runnable {
    public final Object target;
    public final int mode;

    public SwitchRunnable(Object target, int param) {
        this.mode = param;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                EventCollector qrActivity = (EventCollector) this.target;
                PlayerEventListener.EventInfo qrScanListener = qrActivity.createEventInfo();
                // Sends event 1036 with a DispatchAction built on fresh event info, and releases
                // the collector's listeners only after that send.
                qrActivity.sendEvent(qrScanListener, 1036, new DispatchAction(qrScanListener, 3));
                qrActivity.listeners.release();
                break;
            case 1:

                com.google.android.material.textfield.g_2 textInputLayout =
                        (com.google.android.material.textfield.g_2) this.target;
                textInputLayout.t(true);
                break;

            case 2:
                AppStartTrace trace = (AppStartTrace) this.target;
                // Runs only while trace.x is null, so repeated runs record at most once. x becomes
                // a new Timer, the start time comes from d().e, and the duration is end.k minus
                // the d() timer's k; for example 1500 minus 1000 gives 500.
                if (trace.x == null) {
                    trace.l.getClass();
                    trace.x = new Timer();
                    long duration = trace.d().e;
                    TraceMetric.Builder builder = trace.n;
                    builder.setStartTime(duration);
                    Timer timer = trace.d();
                    Timer end = trace.x;
                    timer.getClass();
                    builder.setDuration(end.k - timer.k);
                    trace.f(builder);
                }
                break;
            // Any other mode treats the target as an Action and performs it unless it is null.
            default:
                final Action action = (Action) this.target;
                final PageSet pages = PogodaBottomNavigation.tabPages;
                if (action != null) {
                    action.perform();
                }
                break;
        }
    }
}
