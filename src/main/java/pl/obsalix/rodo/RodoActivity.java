/*
 * Hosts a RodoView that shows a consent page chosen by the ConsentViewType in the launching
 * intent. Both onCreate and onNewIntent call loadViewFromIntent, which sets up the accept button,
 * tints the progress bar, tracks a display event, builds the page URL from brand, consent state,
 * color and language, and loads it. Lifecycle callbacks report to RodoConnector's storage with the
 * activity's hashCode. Back steps through WebView history and closes the activity only on the
 * settings view. The error dialog either reloads the view's URL or exits.
 */
package pl.obsalix.rodo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import pl.obsalix.rodo.dynamic.BoardData;

/**
 * Shows the consent boards in a {@link RodoView}.
 */
public class RodoActivity extends AppCompatActivity implements RodoHost {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Built on first use by showErrorDialog and reused afterwards, so repeated errors show the
     * same dialog.
     */
    public AlertDialog errorDialog;
    public RodoView rodoView;
    /**
     * Replaced on every loadViewFromIntent. onBackPressed reads it to decide whether back may
     * close the activity.
     */
    public ConsentViewType viewType;
    /**
     * Replaced only for DYNAMIC_VIEW. For other types it keeps the value from an earlier intent,
     * and that value is still handed to rodoView.dynamicData.
     */
    public Parcelable boardData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_obsalix_rodosdk_rodo);
        rodoView = (RodoView) findViewById(R.id.pl_obsalix_rodosdk_rodoContentView);
        // The view gets this activity as its host before any page loads.
        rodoView.host = this;
        // Called once per creation; onNewIntent reloads the page without calling it again.
        RodoConnector.INSTANCE.getStorage().onDialogShown();
        loadViewFromIntent(getIntent());
    }


    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity goes through the same loading steps and
        // replaces the view type, color and page.
        loadViewFromIntent(intent);
    }

    public final void loadViewFromIntent(Intent intent) {
        final Bundle intentExtras = intent.getExtras();
        // The extras must hold a ConsentViewType under view_type_key. A null type makes the switch
        // statements below throw NullPointerException.
        viewType = (ConsentViewType) intentExtras.getSerializable("view_type_key");
        if (viewType == ConsentViewType.DYNAMIC_VIEW) {
            boardData = intentExtras.getParcelable("dynamic_board_data");
        }
        // RESULT_OK is set as soon as the page starts loading, before the user does anything.
        if (intentExtras.getBoolean("is_started_for_result", false)) {
            setResult(RESULT_OK);
        }
        // The extra is a color resource id, not a color value; by default it is the SDK's accept
        // button color.
        int colorId = intentExtras.getInt("view_color_key", R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor);

        rodoView.acceptColor = colorId;
        // The tint is optional: an IllegalArgumentException is logged and loading goes on without
        // the tint.
        try {
            rodoView.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(rodoView.context, colorId), PorterDuff.Mode.SRC_IN);
        } catch (IllegalArgumentException e) {
            Log.e("RODO_SDK_ERROR", "Invalid format of color. Please use R.color.name");
        }
        // The color goes into the url as six hex digits, without '#' and alpha.
        String color = getResources().getString(colorId);
        // Example: "#FF3366CC" loses the '#' to become "FF3366CC"; at length 8 its first two
        // digits are dropped, giving "3366CC". "#3366CC" ends as "3366CC".
        if (color.startsWith("#")) {
            color = color.substring(1);
        }
        if (color.length() == 8) {
            color = color.substring(2);
        }
        Log.d("RODO_URL_MANAGER", "setColor: " + color);

        // Read only by buildCheckedParams in the settings and enable-all cases.
        final ConsentPreferences preferences = ConsentPreferences.getInstance(this);
        rodoView.viewType = viewType;
        rodoView.dynamicData = boardData;

        // This switch sets the button and tracking; the second switch builds the URL. An unlisted
        // type passes through here unchanged.
        switch (viewType) {
            case SPLASH_ACCEPT_VIEW: {
                rodoView.acceptButton.setVisibility(View.VISIBLE);
                rodoView.acceptButton.setText(StringResources.pl_obsalix_rodosdk_rodo_accept_regulations);
                // The flag is written each time this view loads, not only on the first load.
                rodoView.preferences.prefs.edit().putBoolean("first_time_display", true).apply();
                if (RodoConnector.INSTANCE.getStorage() != null) {
                    RodoConnector.INSTANCE.getStorage().trackEvent("wyswietlenie", "plansza_po_splashu");
                }
                break;
            }
            case SETTINGS_VIEW: {
                rodoView.acceptButton.setVisibility(View.GONE);
                if (RodoConnector.INSTANCE.getStorage() != null) {
                    RodoConnector.INSTANCE.getStorage().trackEvent("wyswietlenie", "ustawienia_prywatnosci");
                }
                break;
            }
            case SPLASH_ENABLE_ALL_VIEW: {
                rodoView.acceptButton.setVisibility(View.VISIBLE);
                rodoView.acceptButton.setText(StringResources.pl_obsalix_rodosdk_rodo_turn_on_regulations);
                if (RodoConnector.INSTANCE.getStorage() != null) {
                    RodoConnector.INSTANCE.getStorage().trackEventWithParams("wyswietlenie", "plansza", rodoView.preferences.getConsentSummary());
                }
                break;
            }
            case DYNAMIC_VIEW:
                rodoView.acceptButton.setVisibility(View.VISIBLE);
                rodoView.acceptButton.setText(StringResources.pl_obsalix_rodosdk_rodo_accept_regulations);
                break;
            default:
                break;
        }

        String url;
        switch (viewType) {
            case SPLASH_ACCEPT_VIEW: {
                final RodoConnector.ConsentState consentState = RodoConnector.INSTANCE.getConsentState();
                final RodoConnector.Brand brand = RodoConnector.INSTANCE.getBrand();
                // The two partner-profiling states choose "/cookies/splash3"; every other state,
                // for example ANALYTICS, chooses "/cookies/splash2".
                final String urlParamsRef = consentState != RodoConnector.ConsentState.PARTNERS_ANALYTICS_PROFILING
                        && consentState != RodoConnector.ConsentState.PARTNERS_ANALYTICS_PROFILING_ASSISTANT
                        ? "/cookies/splash2" : "/cookies/splash3";

                // With color "3366CC" the URL is the base address, the brand prefix, the path,
                // then ",app,android,color,3366CC" and the language parameter.
                final StringBuilder uri = new StringBuilder()
                        .append("https://privacy.example/app")
                        .append(brand.getUrlPrefix()).append(urlParamsRef)
                        .append(",app,android")
                        .append(",color,").append(color)
                        .append(ConsentParams.buildLanguageParam());
                url = uri
                        .toString();
                break;
            }

            case SETTINGS_VIEW: {
                final RodoConnector.ConsentState consentState = RodoConnector.INSTANCE.getConsentState();

                // Unlike the splash page, this URL carries the checked-consent parameters built
                // with false, and the state id after ",type,".
                url = new StringBuilder()
                        .append("https://privacy.example/app")
                        .append(RodoConnector.INSTANCE.getBrand().getUrlPrefix())
                        .append("/cookies/privacy-policy")
                        .append(ConsentParams.buildCheckedParams(preferences, false))
                        .append(",app,android")
                        .append(",color,").append(color)
                        .append(",type,").append(consentState.getStateId())
                        .append(ConsentParams.buildLanguageParam())
                        .toString();
                break;
            }

            case SPLASH_ENABLE_ALL_VIEW: {
                RodoConnector.ConsentState consentStateTurnOn = RodoConnector.INSTANCE.getConsentState();
                final String pageUrl = "https://privacy.example/app"
                        + RodoConnector.INSTANCE.getBrand().getUrlPrefix()
                        + "/cookies/privacy-policy-action";
                // Only ANALYTICS and POCZTA_INT pass true to buildCheckedParams.
                final boolean enableChecked = consentStateTurnOn == RodoConnector.ConsentState.ANALYTICS
                        || consentStateTurnOn == RodoConnector.ConsentState.POCZTA_INT;
                url = new StringBuilder()
                        .append(pageUrl)
                        .append(ConsentParams.buildCheckedParams(preferences, enableChecked))
                        .append(",app,android")
                        .append(",color,").append(color)
                        .append(ConsentParams.buildLanguageParam())
                        .toString();
                break;
            }
            case DYNAMIC_VIEW:
                // The board supplies its own URL. boardData must be a BoardData, or the cast
                // throws ClassCastException.
                url = ((BoardData) boardData).getUrl();
                break;
            default:
                // Unlike the first switch, an unlisted type stops loading here with an exception
                // instead of loading a page.
                throw new IllegalArgumentException("Unknown viewType: " + viewType);
        }
        rodoView.loadPage(url);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // onPause and onResume both pass this.hashCode(), which stays the same for one activity
        // instance.
        RodoConnector.INSTANCE.getStorage().onCheckboxChanged(this.hashCode());
    }

    @Override
    public final void onResume() {
        super.onResume();
        RodoConnector.INSTANCE.getStorage().onScreenChanged(this.hashCode());
    }

    @Override
    public final void applyOverrideConfiguration(final Configuration overrideConfiguration) {
        // Only delegates; being final, it cannot be overridden by subclasses.
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void onBackPressed() {
        // On the settings view, back goes back in the WebView history when possible and otherwise
        // calls exitApp. On every other view it only goes back in history; with no history the
        // press does nothing and the activity stays open.
        if (viewType.equals(ConsentViewType.SETTINGS_VIEW)) {
            if (rodoView != null && rodoView.contentWebView != null && rodoView.contentWebView.canGoBack()) {
                if (rodoView.contentWebView != null && rodoView.contentWebView.canGoBack()) {
                    rodoView.contentWebView.goBack();
                }
            } else {
                exitApp();
            }
        } else {
            if (rodoView != null && rodoView.contentWebView != null && rodoView.contentWebView.canGoBack()) {
                rodoView.contentWebView.goBack();
            }
        }
    }

    public final void exitApp() {
        // Storage is told the dialog closed before finish. Both the settings back press and the
        // error dialog's close button end here.
        RodoConnector.INSTANCE.getStorage().onDialogClosed();
        finish();
    }

    public final void showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(this)
                    .setTitle(StringResources.pl_obsalix_rodosdk_rodo_oops)
                    .setMessage(StringResources.pl_obsalix_rodosdk_rodo_alterDialogContentText)
                    .setPositiveButton(StringResources.pl_obsalix_rodosdk_rodo_tryAgain, (dialog, which) -> handleErrorDialogDismiss(this, dialog))
                    .setNegativeButton(StringResources.pl_obsalix_rodosdk_rodo_close, (dialog, which) -> exitApp()).create();
        }
        // The dialog is shown only while the activity is not finishing and the dialog is not
        // already showing. A BadTokenException, raised when the window cannot host the dialog, is
        // logged and not rethrown.
        if (!isFinishing() && !errorDialog.isShowing()) {
            try {
                errorDialog.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("RodoActivity", e.getMessage());
            }
        }
    }

    /**
     * The try-again action: with a view, it dismisses the dialog and reloads the view's url field;
     * without one, it calls exitApp, which closes the activity.
     */
    public static void handleErrorDialogDismiss(final RodoActivity dialogHost, final DialogInterface dialog) {
        if (dialogHost.rodoView != null) {
            dialog.dismiss();
            RodoView rodoView1 = dialogHost.rodoView;
            rodoView1.loadPage(rodoView1.url);
        } else {
            dialogHost.exitApp();
        }
    }
}
