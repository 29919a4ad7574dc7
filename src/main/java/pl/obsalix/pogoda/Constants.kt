/*
 * Holds app-wide settings: the backend environment, an Android 13 check and fixed feature flags.
 * The environment is resolved once, when the object is first used. A change therefore takes effect
 * only after the process restarts, which changeEnvironment forces by exiting three seconds after
 * saving the choice.
 */
package pl.obsalix.pogoda

import android.content.Context
import android.os.Build
import android.widget.Toast
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.api.PogodaApi
import kotlin.system.exitProcess

object Constants {
    val environment: Environment

    init {
        val environmentPref = AppPreferences.environmentPref
        // Matches the stored id to an enum entry. For example, 2 gives BETA, while an id with no
        // entry, such as 0, falls back to PROD.
        environment = Environment.values().firstOrNull {
            it.id == environmentPref
        } ?: Environment.PROD
    }

    /**
     * True on API level 33 and above.
     */
    val isAndroid13OrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** Build flags: the notification features and the welcome screens are on. */
    val notificationsEnabled = true
    val isNotificationsEnabled get() = notificationsEnabled
    val welcomeNotificationEnabled get() = notificationsEnabled
    val isWelcomeEnabled = true

    enum class Environment(
        val id: Int,
        @Suppress("PropertyName") val api: PogodaApi.Environment
    ) {
        ITG(id = 1, api = PogodaApi.Environment.Itg),
        BETA(id = 2, api = PogodaApi.Environment.Beta),
        PROD(id = 3, api = PogodaApi.Environment.Prod)
    }

    fun changeEnvironment(context: Context?, selectedEnv: Environment) {
        Toast.makeText(
            context,
            "Change environment to $selectedEnv. Wait 3 seconds for the application to close, then restart it",
            Toast.LENGTH_LONG
        ).show()
        AppPreferences.environmentPref = selectedEnv.id
        GlobalScope.launch {
            delay(3000)
            exitProcess(0)
        }
    }
}
