/*
 * Fetches and activates Firebase Remote Config, and reads three JSON-array parameters from it
 * through Gson. sync runs a fetch-and-activate and waits for it with a timeout. A failure stops
 * the sync only while the device has never completed a fetch. After that, the failure is logged
 * and the previously fetched values stay active. Each getter parses the value that is currently
 * active, logs and rethrows any parse error, and leaves fallbacks to the caller.
 */
package pl.obsalix.backend

import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import pl.obsalix.backend.api.NetworkException
import pl.obsalix.backend.sync.Syncable
import java.util.concurrent.CancellationException
import timber.log.Timber

/**
 * A class responsible for Firebase Remote Config syncing.
 * Also has methods for typed access to Remote Config params
 * in the app using Gson.
 */
class AppRemoteConfig(
    private val timeoutMillis: Long
) : Syncable {
    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    private val gson = GsonBuilder().create()

    init {
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // Fetches made within an hour of the last successful one are served from the cached values
        // rather than from the network.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L)
        val settings = settingsBuilder.build()
        remoteConfig.setConfigSettingsAsync(settings)
    }

    override suspend fun sync() {
        fetchAndActivateRemoteConfig()
    }

    private suspend fun fetchAndActivateRemoteConfig() {
        // The task starts before the timed wait, so it keeps running even if the wait is cut
        // short.
        val remoteConfigFetchTask = remoteConfig.fetchAndActivate()
        try {
            withTimeout(timeoutMillis) {
                // runInterruptible lets withTimeout's cancellation interrupt the blocking
                // Tasks.await; otherwise the timeout could not stop the wait.
                runInterruptible {
                    Tasks.await(remoteConfigFetchTask)
                }
            }
        } catch (e: Exception) {
            // When the fetch time is -1L (no fetch yet), any fetch error aborts sync. Otherwise it is only logged and the
            // code continues below.
            if (remoteConfig.info.fetchTimeMillis == -1L) {
                when {
                    // Tasks.await wraps a task failure so that the Firebase exception is the
                    // cause, and a timeout surfaces as a CancellationException; both become
                    // NetworkException.
                    e.cause is FirebaseRemoteConfigClientException || e is CancellationException ->
                        throw NetworkException("RemoteConfig fetch exception", e)
                    else ->
                        throw e
                }
            } else {
                Timber.w(e) // proceed with last fetched config, but warn
            }
        }

        // After a timeout that was only logged, the task may still be unfinished, so it is not
        // successful and the failure branch logs it.
        if (remoteConfigFetchTask.isSuccessful) {
            Timber.i("Config params updated: %s", remoteConfigFetchTask.result)
        } else {
            Timber.e(remoteConfigFetchTask.exception, "Fetch failed")
            // A failure is rethrown only when no fetch has ever completed, since no fetched values
            // exist to fall back on.
            if (remoteConfig.info.fetchTimeMillis == -1L) {
                throw remoteConfigFetchTask.exception!! // exception will always be thrown on failure
            }
        }
    }

    fun getExposedMonths(refreshRemoteConfig: Boolean): Array<Int> {
        // This reads the same default instance as the remoteConfig field, so it sees the values
        // activated by sync.
        val exposedMonthsRawValue = FirebaseRemoteConfig.getInstance().getString("air_quality_exposed_months")
        try {
            // For example, "[10,11]" parses to arrayOf(10, 11), while malformed JSON throws.
            return gson.fromJson(exposedMonthsRawValue, Array<Int>::class.java)
        } catch (e: Exception) {
            // refreshRemoteConfig only affects logging: when it is true, the error is rethrown
            // without a log entry.
            if (!refreshRemoteConfig) {
                Timber.e(e, "When processing key air_quality_exposed_months, value = {$exposedMonthsRawValue}")
            }
            throw e
        }
    }

    fun getDefaultIndicatorsIds(): Array<Long> {
        val defaultIndicatorsIdsRawValue = remoteConfig.getString("default_indicators_ids")
        try {
            // The raw value must be a JSON array of integers; otherwise the error is logged and
            // rethrown to the caller.
            return gson.fromJson(defaultIndicatorsIdsRawValue, Array<Long>::class.java)
        } catch (e: Exception) {
            Timber.e(e, "When processing key default_indicators_ids, value = {$defaultIndicatorsIdsRawValue}")
            throw e
        }
    }

    fun getDefaultPlacesIds(): Array<Long> {
        // The caller falls back to an empty id set when this throws.
        val defaultPlacesIdsRawValue = remoteConfig.getString("default_places_ids")
        try {
            return gson.fromJson(defaultPlacesIdsRawValue, Array<Long>::class.java)
        } catch (e: Exception) {
            Timber.e(e, "When processing key default_places_ids, value = {$defaultPlacesIdsRawValue}")
            throw e
        }
    }
}
