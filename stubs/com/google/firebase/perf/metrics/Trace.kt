// Stand-in for a Firebase Performance trace (not served): measures the time from start to stop and logs it.
package com.google.firebase.perf.metrics

import android.os.SystemClock
import android.util.Log

class Trace internal constructor(private val name: String, private val collectionEnabled: () -> Boolean) {
    private var startedAt = -1L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt >= 0 && collectionEnabled()) {
            Log.i("FirebasePerformance", "trace $name took ${SystemClock.elapsedRealtime() - startedAt} ms")
        }
    }
}
