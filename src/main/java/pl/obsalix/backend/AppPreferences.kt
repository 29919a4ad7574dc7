package pl.obsalix.backend

import android.location.Location
import androidx.lifecycle.LiveData
import com.chibatching.kotpref.c_2
import locale.Language

/**
 * The app's settings, kept in the SharedPreferences file "AppPreferences". A setting that callers
 * read under several names is one stored value; the other names read and write through it.
 */
object AppPreferences : c_2() {
    val instance: AppPreferences get() = this

    /** API language name sent with each request ("pl" or "uk"). */
    var currentApiLanguage by c_2.e(this, Language.DEFAULT.apiLanguageName)
    var apiLanguage: String
        get() = currentApiLanguage
        set(value) { currentApiLanguage = value }
    var currentApiLanguage2: String
        get() = currentApiLanguage
        set(value) { currentApiLanguage = value }

    /** Locale code of the app's texts ("default", "pl" or "uk"). */
    var currentLocale by c_2.e(this, Language.DEFAULT.localeCode)
    val language: LiveData<String> = object : LiveData<String>() {
        override fun getValue(): String = currentLocale

        override fun onActive() {
            value = currentLocale
        }
    }

    var autoLocalization by c_2.a(this, false, null)
    var useLocalization: Boolean
        get() = autoLocalization
        set(value) { autoLocalization = value }

    /** Night mode for AppCompatDelegate: -1 follows the system, 1 light, 2 dark. */
    var themeStyle by c_2.c(this, -1, null)
    var themeStylePref: Int
        get() = themeStyle
        set(value) { themeStyle = value }

    var meteoWarningsNotificationEnabled by c_2.a(this, true, null)
    var meteoWarningNotificationPref: Boolean
        get() = meteoWarningsNotificationEnabled
        set(value) { meteoWarningsNotificationEnabled = value }
    var badAirQualityNotificationEnabled by c_2.a(this, true, null)
    /** "HH:mm" of the daily forecast notifications; empty when off. */
    var forecastTodayNotificationTime by c_2.e(this)
    var forecastTomorrowNotificationTime by c_2.e(this)

    var welcomeNotificationShouldShow by c_2.a(this, true, null)
    /** The welcome location step was accepted. */
    var welcomeFinished by c_2.a(this, false, null)
    /** The splash screen is needed while it still has the welcome notification step to route to. */
    fun isSplashRequired() = welcomeNotificationShouldShow

    /** API language the cache, indicator and place stores were last filled in. */
    var cacheStoreLanguage by c_2.e(this)
    var indicatorsStoreLanguagePref by c_2.e(this)
    var placeStoreLanguagePref by c_2.e(this)
    /** Last-Modified of the stored indicator catalogue; empty before the first download. */
    var indicatorsVersionPref by c_2.e(this)

    /** Last device location as "lat|lon"; empty when there is none. */
    var locationString by c_2.e(this)
    fun setLocation(location: Location?) {
        locationString = location?.let { "${it.latitude}|${it.longitude}" } ?: ""
    }

    var uniqueCounter by c_2.c(this, 0, null)
    var firstAppRunTime by c_2.d(this, null)
    var lastAppRunTime by c_2.d(this, null)
    /** Selected tab of the day and hour detail screens; -1 when none. */
    var daysDetailTabPref by c_2.c(this, -1, null)
    var hourDetailTab by c_2.c(this, -1, null)
    var transparentToAlphaMigrationPref by c_2.a(this, false, null)
    var appVersionPref by c_2.e(this)
    var airQualityHelpToolTipPref by c_2.a(this, true, null)
    /** Backend environment id: 1 ITG, 2 BETA, 3 PROD. */
    var environmentPref by c_2.c(this, 3, null)
}
