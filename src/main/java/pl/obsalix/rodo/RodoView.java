/*
 * Shows a consent page in a WebView and turns the user's choices into stored flags. loadPage makes
 * this view the page's script bridge, so changeCheckbox, remindMeLater and close run when the page
 * calls them, while the native accept button goes through onClick. Each path reports to the
 * connector's tracker when one exists, writes to the shared ConsentPreferences and asks the host,
 * cast to RodoActivity, to exit. host, viewType and dynamicData are assigned from outside and must
 * be set before the user acts.
 */
package pl.obsalix.rodo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.rodo.board.BoardManager;
import pl.obsalix.rodo.dynamic.BoardData;

class RodoView extends RelativeLayout implements View.OnClickListener {

    public final Context context;
    public Button acceptButton;
    public FrameLayout progressBarView;
    public ProgressBar progressBar;
    public WebView contentWebView;

    public ConsentPreferences preferences;
    /**
     * Read once at construction; saveConsent uses it to pick which extra consents an accept
     * grants.
     */
    public RodoConnector.ConsentState consentLevel;
    /**
     * Wall-clock milliseconds when the page finished loading, stored by saveConsent as seconds.
     */
    public long acceptTimestamp;
    public String url;

    public ConsentViewType viewType;

    /**
     * Read only for DYNAMIC_VIEW, where saveConsent casts it to BoardData.
     */
    public Parcelable dynamicData;

    public RodoHost host;

    /**
     * Resource id passed to setBackgroundResource once the page finishes loading.
     */
    public int acceptColor = R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor;

    public RodoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Shares the process-wide preferences instance, so flags written here are what
        // ConsentParams later reads.
        preferences = ConsentPreferences.getInstance(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pl_obsalix_rodosdk_rodo_view, this);

        acceptButton = findViewById(R.id.acceptButton);
        progressBarView = findViewById(R.id.progressBarView);
        progressBar = findViewById(R.id.progressBar);
        contentWebView = findViewById(R.id.contentWebView);

        acceptButton.setOnClickListener(this);
        // Later changes to the connector's state do not reach this view.
        consentLevel = RodoConnector.INSTANCE.getConsentState();
    }

    public final void loadPage(String url) {
        this.url = url;
        // JavaScript must be on for the page to reach the MobileAppConnector methods below.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this view's @JavascriptInterface methods to the loaded page.
        contentWebView.addJavascriptInterface(this, "MobileAppConnector");
        contentWebView.setWebViewClient(
                new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The overlay is hidden and the button enabled only now, so
                        // acceptTimestamp marks when the page became usable, not when the view was
                        // built.
                        progressBarView.setVisibility(GONE);
                        try {
                            acceptButton.setBackgroundResource(acceptColor);
                        } catch (IllegalArgumentException e) {
                            Log.e("RODO_SDK_ERROR", "Invalid format of color. Please use R.color.name");
                        }
                        acceptButton.setEnabled(true);
                        acceptTimestamp = System.currentTimeMillis();
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Failed subresources such as images are ignored; only a failed main
                        // document brings up the error dialog.
                        if (request.isForMainFrame()) {
                            ((RodoActivity) host).showErrorDialog();
                        }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                    WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        if (request.isForMainFrame()) {
                            ((RodoActivity) host).showErrorDialog();
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The default handler cancels the load, and every SSL error shows the
                        // dialog whatever the frame.
                        super.onReceivedSslError(view, handler, error);
                        ((RodoActivity) host).showErrorDialog();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links are opened outside the consent view.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Returning true stops the WebView from navigating, so the consent page
                        // stays loaded.
                        context.startActivity(intent);
                        return true;
                    }

                }
        );
        contentWebView.loadUrl(url);
    }

    /**
     * Records the current screen's outcome: first what was clicked, then, for both splash screens,
     * analytics plus the own, partner and profiling flags allowed by consentLevel, followed by a
     * connector recheck. SETTINGS_VIEW stores nothing.
     */
    public final void saveConsent() {
        if (viewType == ConsentViewType.SPLASH_ACCEPT_VIEW) {
            // Timestamp is stored in seconds.
            preferences.prefs.edit().putBoolean("accept_clicked", true)
                    .putLong("accept_timestamp_clicked", acceptTimestamp / 1000L).apply();
        } else if (viewType == ConsentViewType.SPLASH_ENABLE_ALL_VIEW) {
            preferences.prefs.edit().putBoolean("remind_later_clicked", true).apply();
        } else if (viewType == ConsentViewType.DYNAMIC_VIEW) {
            BoardManager.saveBoardData((BoardData) dynamicData);
        }

        if (viewType == ConsentViewType.SPLASH_ACCEPT_VIEW || viewType == ConsentViewType.SPLASH_ENABLE_ALL_VIEW) {
            preferences.prefs.edit().putBoolean("third_checked", true).apply();
            // Levels not listed here leave the first, second and profiling flags as stored; only
            // third_checked is forced.
            switch (consentLevel) {
                case PARTNERS_ANALYTICS:
                case PARTNERS_ANALYTICS_ASSISTANT: {
                    // Each flag gets its own edit and apply, so the writes are not one atomic
                    // change.
                    preferences.prefs.edit().putBoolean("first_checked", true).apply();
                    preferences.prefs.edit().putBoolean("second_checked", true).apply();
                    break;
                }
                case PARTNERS_ANALYTICS_PROFILING:
                case PARTNERS_ANALYTICS_PROFILING_ASSISTANT: {
                    preferences.prefs.edit().putBoolean("first_checked", true).apply();
                    preferences.prefs.edit().putBoolean("second_checked", true).apply();
                    preferences.prefs.edit().putBoolean("profiling_checked", true).apply();
                    break;
                }
            }
            RodoConnector.INSTANCE.checkParams();
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the two splash screens log a click; other screens still save and exit.
        if (v == acceptButton) {
            AnalyticsTracker storageAdapter = RodoConnector.INSTANCE.getStorage();
            if (storageAdapter != null) {
                switch (viewType) {
                    case SPLASH_ACCEPT_VIEW: {
                        storageAdapter.trackEvent("klik", "zaakceptuj");
                        break;
                    }
                    case SPLASH_ENABLE_ALL_VIEW: {
                        // The summary is built before saveConsent, so it reports the flags as they
                        // were before accepting.
                        storageAdapter.trackEventWithParams("klik", "wlacz", preferences.getConsentSummary());
                        break;
                    }
                }

            }

            // Saving comes before exitApp so the flags are already written when the host exits.
            saveConsent();
            ((RodoActivity) host).exitApp();
        }
    }

    /**
     * Runs on the WebView's bridge thread, not the UI thread. Ids 0 to 4 map to the first, second,
     * third, profiling and voice-assistant flags; each case logs its own event, stores the value
     * and asks the connector to recheck.
     */
    @JavascriptInterface
    public void changeCheckbox(int id, boolean checked) {
        AnalyticsTracker storageAdapter;
        // Set on every call, even for an unknown id, marking that a checkbox was touched.
        preferences.prefs.edit().putBoolean("is_checkbox_changed", true).apply();
        switch (id) {
            case 0: {
                storageAdapter = RodoConnector.INSTANCE.getStorage();
                if (storageAdapter != null) {
                    storageAdapter.trackEvent("klik", "obsalix");
                }
                preferences.prefs.edit().putBoolean("first_checked", checked).apply();
                RodoConnector.INSTANCE.checkParams();
                break;
            }
            case 1: {
                storageAdapter = RodoConnector.INSTANCE.getStorage();
                if (storageAdapter != null) {
                    storageAdapter.trackEvent("klik", "partner");
                }
                preferences.prefs.edit().putBoolean("second_checked", checked).apply();
                RodoConnector.INSTANCE.checkParams();
                break;
            }
            case 2: {
                storageAdapter = RodoConnector.INSTANCE.getStorage();
                if (storageAdapter != null) {
                    storageAdapter.trackEvent("klik", "dane_analityczne");
                }
                preferences.prefs.edit().putBoolean("third_checked", checked).apply();
                RodoConnector.INSTANCE.checkParams();
                break;
            }
            case 3: {
                storageAdapter = RodoConnector.INSTANCE.getStorage();
                if (storageAdapter != null) {
                    storageAdapter.trackEvent("klik", "profilowanie");
                }
                preferences.prefs.edit().putBoolean("profiling_checked", checked).apply();
                RodoConnector.INSTANCE.checkParams();
                break;
            }
            case 4: {
                storageAdapter = RodoConnector.INSTANCE.getStorage();
                if (storageAdapter != null) {
                    storageAdapter.trackEvent("klik", "asystent_glosowy");
                }
                preferences.prefs.edit().putBoolean("voice_assistant_checked", checked).apply();
                RodoConnector.INSTANCE.checkParams();
                break;
            }
        }
    }

    @JavascriptInterface
    public void remindMeLater() {
        // Stores only the reminder flag before exiting; no consent flags change.
        preferences.prefs.edit().putBoolean("remind_later_clicked", true).apply();
        AnalyticsTracker storageAdapter = RodoConnector.INSTANCE.getStorage();
        if (storageAdapter != null) {
            storageAdapter.trackEvent("klik", "na_pozniej");
        }
        ((RodoActivity) host).exitApp();
    }

    @JavascriptInterface
    public void close() {
        // With a tracker, closing the accept splash or a dynamic screen saves as accepting does,
        // while the other two screens exit without saving; with no tracker the view exits
        // directly.
        AnalyticsTracker storageAdapter = RodoConnector.INSTANCE.getStorage();
        if (storageAdapter != null) {
            switch (viewType) {
                case SPLASH_ACCEPT_VIEW: {
                    storageAdapter.trackEvent("klik", "x_akceptacja");
                    saveConsent();
                    ((RodoActivity) host).exitApp();
                    break;
                }
                case SPLASH_ENABLE_ALL_VIEW: {
                    storageAdapter.trackEvent("klik", "x-plansza_po_wyl");
                    ((RodoActivity) host).exitApp();
                    break;
                }
                case SETTINGS_VIEW: {
                    storageAdapter.trackEvent("klik", "x-polityka_prywatnosci");
                    ((RodoActivity) host).exitApp();
                    break;
                }
                case DYNAMIC_VIEW: {
                    saveConsent();
                    ((RodoActivity) host).exitApp();
                    break;
                }
            }
        } else {
            ((RodoActivity) host).exitApp();
        }
    }
}
