// Stand-in for Firebase Remote Config (not served): fetch reads the values from the app's res/raw/remote_config.json.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var fetched: JSONObject? = null
    private var active = JSONObject()
    @Volatile private var fetchTime = -1L
    val info = object : FirebaseRemoteConfigInfo {
        override val fetchTimeMillis get() = fetchTime
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Fetches unless the last fetch is younger than the minimum interval, then activates; true when the values changed. */
    @Synchronized
    fun fetchAndActivate(): Task<Boolean> = try {
        // Reads the file on the calling thread and returns an already finished task, whereas
        // Firebase fetches over the network in the background.
        val now = System.currentTimeMillis()
        if (fetched == null || now - fetchTime >= settings.minimumFetchIntervalInSeconds * 1000) {
            val app = ActivityThread.currentApplication()
            val id = app.resources.getIdentifier("remote_config", "raw", app.packageName)
            fetched = JSONObject(app.resources.openRawResource(id).bufferedReader().use { it.readText() })
            fetchTime = now
        }
        val changed = fetched.toString() != active.toString()
        active = fetched!!
        Tasks.forResult(changed)
    } catch (e: Exception) {
        Tasks.forException(FirebaseRemoteConfigClientException("Fetch failed", e))
    }

    fun getString(key: String): String = active.optString(key, "")

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance() = shared
    }
}
