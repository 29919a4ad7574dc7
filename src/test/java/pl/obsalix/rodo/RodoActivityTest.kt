/*
 * Robolectric tests of the consent screen as RodoConnector drives it from a host activity:
 * launchConsentIfNeeded starts RodoActivity for a result through an activity result launcher, and
 * openSettings starts it plainly. The test picks the started intent up from the host's shadow and
 * builds the activity. Because the shadow WebView loads nothing, the test finishes the page load
 * itself and then plays the page's part by calling the object registered as its MobileAppConnector
 * JavaScript interface. Results are read from the consent SharedPreferences, the activity's result
 * and RodoConnector's own answers.
 */
package pl.obsalix.rodo

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RodoActivityTest {

    /**
     * Every callback is empty, so consent actions trigger no analytics here.
     */
    private val tracker = object : AnalyticsTracker {
        override fun onScreenChanged(index: Int) {}
        override fun onDialogShown() {}
        override fun onDialogClosed() {}
        override fun onCheckboxChanged(index: Int) {}
        override fun trackEvent(category: String, action: String) {}
        override fun trackEventWithParams(category: String, action: String, params: ArrayList<*>) {}
    }
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
    /**
     * Registering works only because the host was just created, not started; a launcher must be
     * registered before its activity reaches STARTED.
     */
    private val launcher = host.registerForActivityResult(StartActivityForResult()) {}
    /**
     * A getter, so each read asks getInstance again and sees the instance made after the reset in
     * initAsTheApplicationDoes.
     */
    private val prefs get() = ConsentPreferences.getInstance(host).prefs

    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("https://privacy.example/app/icon.png")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Before
    fun initAsTheApplicationDoes() {
        // Clears the cached instance so getInstance builds a new one for this test's application
        // rather than reusing one from an earlier test.
        ConsentPreferences.instance = null
        RodoConnector.init(RuntimeEnvironment.getApplication(), RodoParams(tracker,
            R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor,
            RodoConnector.ConsentState.PARTNERS_ANALYTICS, RodoConnector.Brand.OBSALIX, false))
    }

    /** Opens the RodoActivity that RodoConnector last started from the host, and loads its page. */
    private fun openStarted(forResult: Boolean): RodoActivity {
        // Each of these shadow getters removes the intent it returns, so a later call sees the
        // next launch.
        val intent = if (forResult) shadowOf(host).nextStartedActivityForResult.intent
        else shadowOf(host).nextStartedActivity
        val rodo = Robolectric.buildActivity(RodoActivity::class.java, intent).setup().get()
        val web = rodo.rodoView.contentWebView
        // The shadow WebView calls no client callbacks on its own, so onPageFinished is called
        // here for the URL the activity loaded.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        return rodo
    }

    private fun page(rodo: RodoActivity) =
        shadowOf(rodo.rodoView.contentWebView).getJavascriptInterface("MobileAppConnector") as RodoView

    @Test
    fun firstStartOpensConsentAndAcceptingStoresThePagesChoices() {
        assertTrue(RodoConnector.launchConsentIfNeeded(host, launcher))
        val rodo = openStarted(forResult = true)
        assertTrue(shadowOf(rodo.rodoView.contentWebView).lastLoadedUrl
            .startsWith("https://privacy.example/app/cookies/splash2,app,android,color,"))

        page(rodo).changeCheckbox(3, true)
        page(rodo).changeCheckbox(4, true)
        assertTrue(prefs.getBoolean("is_checkbox_changed", false))
        assertTrue(rodo.rodoView.acceptButton.isEnabled)
        rodo.rodoView.acceptButton.performClick()

        assertTrue(rodo.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(rodo).resultCode)
        // Accepting must set all six keys, not only those whose checkboxes the test changed.
        for (key in listOf("accept_clicked", "first_checked", "second_checked", "third_checked",
                "profiling_checked", "voice_assistant_checked")) {
            assertTrue(key, prefs.getBoolean(key, false))
        }
        assertTrue(RodoConnector.hasAcceptedConsent())
        // With consent stored, no second launch happens.
        assertFalse(RodoConnector.launchConsentIfNeeded(host, launcher))
    }

    @Test
    fun refusingAnalyticsLeavesNoConsentAndTheNextStartAsksToEnableAll() {
        RodoConnector.launchConsentIfNeeded(host, launcher)
        val rodo = openStarted(forResult = true)
        page(rodo).changeCheckbox(2, false)
        page(rodo).remindMeLater()

        assertTrue(rodo.isFinishing)
        assertFalse(RodoConnector.hasAcceptedConsent())
        // The next read gets the launch made just now: openStarted already took the first one off
        // the shadow's queue.
        assertTrue(RodoConnector.launchConsentIfNeeded(host, launcher))
        assertEquals(ConsentViewType.SPLASH_ENABLE_ALL_VIEW,
            shadowOf(host).nextStartedActivityForResult.intent.getSerializableExtra("view_type_key"))
    }

    @Test
    fun settingsShowTheStoredChoicesRetryAfterAnErrorAndCloseWithoutSaving() {
        RodoConnector.openSettings(host)
        val rodo = openStarted(forResult = false)
        val web = rodo.rodoView.contentWebView
        val url = "https://privacy.example/app/cookies/privacy-policy,checked,10100,app,android,color,"
        // Prefix and suffix are checked apart, leaving the middle of the URL unasserted.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(url))
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith(",type,1"))
        assertEquals(View.GONE, rodo.rodoView.acceptButton.visibility)

        // A failed icon leaves the loaded page up; a failed page shows the error dialog.
        shadowOf(web).webViewClient.onReceivedHttpError(web, request(mainFrame = false), null)
        assertEquals(null, ShadowDialog.getLatestDialog())
        shadowOf(web).webViewClient.onReceivedHttpError(web, request(mainFrame = true), null)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Loading another page first means the check below passes only if the retry loaded the
        // consent page again.
        web.loadUrl("about:blank")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets main-looper work due within 100 ms run, which the dismissal and retry need before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(url))

        page(rodo).close()
        assertTrue(rodo.isFinishing)
        assertTrue(prefs.all.isEmpty())
    }
}
