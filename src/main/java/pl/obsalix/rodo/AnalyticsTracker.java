/*
 * Callbacks for consent-screen events; RodoView calls trackEvent and trackEventWithParams whenever
 * the connector supplies a tracker.
 */
package pl.obsalix.rodo;

import java.util.ArrayList;

public interface AnalyticsTracker {

    void onScreenChanged(int index);

    void onDialogShown();

    void onDialogClosed();

    void onCheckboxChanged(int index);

    void trackEvent(String category, String action);

    void trackEventWithParams(String category, String action, ArrayList params);
}
