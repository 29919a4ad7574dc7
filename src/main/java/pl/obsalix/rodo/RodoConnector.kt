/*
 * Singleton entry point to the consent module. init stores the context and RodoParams and
 * registers the object with BoardManager. After that, callers read the tracker, brand and consent
 * state, ask whether the consent screen must be launched, or open its settings. Every screen is
 * RodoActivity, chosen through the extras view_type_key, view_color_key and is_started_for_result.
 * Consent flags are read from ConsentPreferences on each call and never cached. init must run
 * before any other member, because params and context are lateinit.
 */
package pl.obsalix.rodo

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.rodo.board.BoardListener
import app.rodo.board.BoardManager
import pl.obsalix.rodo.dynamic.BoardData
import pl.obsalix.rodo.dynamic.KeywordsData
import java.util.Locale

object RodoConnector : BoardListener {

    private const val LOGGER_KEY = "RodoAppConnector"

    /**
     * Both fields are assigned only in init, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var params: RodoParams
    private lateinit var context: Context

    val storage: AnalyticsTracker
        get() = params.storage

    val brand: Brand
        get() = params.brand

    val consentState: ConsentState
        get() = params.consentState

    /**
     * Checks only the third flag, whatever consentState is configured.
     */
    fun hasAcceptedConsent(): Boolean {
        return ConsentPreferences.getInstance(context).isThirdChecked()
    }

    fun launchConsentIfNeeded(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>): Boolean {
        // Partner states with profiling need the first, second and third flags plus
        // "profiling_checked" (default false). Partner states without profiling need the first
        // three flags. The other four states need only the third flag. The when is exhaustive, so
        // a new ConsentState constant needs its own branch here.
        val hasAcceptedConsent = when (params.consentState) {
            ConsentState.PARTNERS_ANALYTICS_PROFILING,
            ConsentState.PARTNERS_ANALYTICS_PROFILING_ASSISTANT ->
                ConsentPreferences.getInstance(activity).isThirdChecked() && ConsentPreferences
                    .getInstance(activity).isFirstChecked() && ConsentPreferences
                    .getInstance(activity).isSecondChecked() && ConsentPreferences
                    .getInstance(activity).prefs.getBoolean("profiling_checked",false)
            ConsentState.PARTNERS_ANALYTICS,
            ConsentState.PARTNERS_ANALYTICS_ASSISTANT ->
                ConsentPreferences.getInstance(activity).isThirdChecked() && ConsentPreferences
                    .getInstance(activity).isFirstChecked() && ConsentPreferences
                    .getInstance(activity).isSecondChecked()
            ConsentState.ANALYTICS ->
                ConsentPreferences.getInstance(activity).isThirdChecked()
            ConsentState.POCZTA_INT ->
                ConsentPreferences.getInstance(activity).isThirdChecked()
            ConsentState.ANALYTICS_ASSISTANT ->
                ConsentPreferences.getInstance(activity).isThirdChecked()
            ConsentState.POCZTA_INT_ASSISTANT ->
                ConsentPreferences.getInstance(activity).isThirdChecked()
        }

        // Returning true means the consent screen was started through the launcher and its result
        // is still pending. False means nothing was launched.
        if (!hasAcceptedConsent) {
            // Launch the consent screen for result
            val intent = Intent(activity, RodoActivity::class.java)
            intent.putExtra("view_color_key", params.colorId)
            intent.putExtra("is_started_for_result", true)
            // If "is_checkbox_changed" is stored as true, the enable-all splash is shown; if it is
            // absent or false, the plain accept splash is shown.
            intent.putExtra(
                "view_type_key",
                if (ConsentPreferences.getInstance(activity).prefs.getBoolean(
                        "is_checkbox_changed",
                        false
                    )
                )
                    ConsentViewType.SPLASH_ENABLE_ALL_VIEW
                else ConsentViewType.SPLASH_ACCEPT_VIEW
            )
            launcher.launch(intent)
            return true
        }

        return false
    }

    /**
     * Settings open with a plain startActivity, so no result comes back to the caller.
     */
    fun openSettings(activity: FragmentActivity) {
        val intent = Intent(activity, RodoActivity::class.java)
        intent.putExtra("view_type_key", ConsentViewType.SETTINGS_VIEW)
        intent.putExtra("view_color_key", params.colorId)
        intent.putExtra("is_started_for_result", false)
        activity.startActivity(intent)
    }

    /**
     * With englishFallback true, a device language of "de" gives "en" and "pl" gives null. With
     * englishFallback false, the result is always null.
     */
    fun getLanguageOverride(): String? {
        if (params.englishFallback && !Locale.getDefault().language.equals("pl")) {
            return "en"
        }
        return null
    }

    fun init(context: Context, params: RodoParams) {
        RodoConnector.context = context
        RodoConnector.params = params
        checkParams()
        val parentAppPackageName: String = this.context.getPackageName()
        val rodoClient: Brand = this.params.brand
        // BoardManager gets this listener, the host package name and the brand, which it uses when
        // it later calls onBoardData.
        BoardManager.listeners.add(this)
        BoardManager.parentAppPackageName = parentAppPackageName
        BoardManager.rodoClient = rodoClient
    }

    fun checkParams() {
        params
    }

    /**
     * Nothing happens unless "accept_clicked" is stored as true, so boards that arrive before
     * acceptance are dropped.
     */
    override fun onBoardData(boardData: BoardData) {
        Log.d(LOGGER_KEY, "boardData: $boardData")
        if (ConsentPreferences.getInstance(context).prefs.getBoolean("accept_clicked",false)) {
            // The default -1 becomes null, and with no stored time the board is always shown. For
            // example, with acceptance at 1000, a board stamped 900 is saved, while one stamped
            // 1000 or later is shown.
            val timestampAccept: Long? = ConsentPreferences.getInstance(context).prefs.getLong("accept_timestamp_clicked", -1).takeIf { it != -1L }
            // Boards older than the last acceptance are only stored, not shown
            if(timestampAccept != null && boardData.timestamp < timestampAccept) {
                BoardManager.saveBoardData(boardData)
            } else {
                context.startActivity(
                    Intent().apply {
                        setClass(context, RodoActivity::class.java)
                        putExtra("view_type_key", ConsentViewType.DYNAMIC_VIEW)
                        putExtra("view_color_key", params.colorId)
                        putExtra("is_started_for_result", false)
                        putExtra("dynamic_board_data", boardData)
                        // NEW_TASK is required because the stored context may not be an Activity.
                        // CLEAR_TOP with SINGLE_TOP reuses a RodoActivity already in the task
                        // instead of stacking a second one.
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                    },
                )
            }
        }

    }

    /**
     * Each brand pairs a URL prefix with default company KeywordsData.
     */
    enum class Brand(val urlPrefix: String, private val defaultKeywordsData: KeywordsData) {
        OBSALIX(
            "",
            KeywordsData(
                "Example Media Group Ltd.",
                "1 Example Street, 00-001 Exampletown",
                "0000000001",
                "0000000001"
            )
        ),
        MOBIEM(
            "/mobiem",
            KeywordsData(
                "Sample Mobile Ltd.",
                "2 Sample Street, 00-002 Sampletown",
                "0000000002",
                "000-000-00-2"
            )
        );

        /**
         * An empty prefix gives null, otherwise the leading character is dropped: MOBIEM's
         * "/mobiem" becomes "mobiem" and OBSALIX gives null.
         */
        fun getUrlSuffix(): String? {
            if (urlPrefix.isEmpty()) return null
            return urlPrefix.substring(1)
        }
    }

    /**
     * Each state carries a distinct numeric stateId from 1 to 8.
     */
    enum class ConsentState(val stateId: Int) {
        PARTNERS_ANALYTICS(1),
        ANALYTICS(2),
        POCZTA_INT(3),
        PARTNERS_ANALYTICS_PROFILING(4),
        PARTNERS_ANALYTICS_PROFILING_ASSISTANT(5),
        POCZTA_INT_ASSISTANT(6),
        ANALYTICS_ASSISTANT(7),
        PARTNERS_ANALYTICS_ASSISTANT(8)
    }

}
