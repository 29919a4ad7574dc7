// Stand-in for Firebase Performance (not served): traces time themselves and log their duration while collection is on.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {
    var isPerformanceCollectionEnabled = false

    fun newTrace(name: String): Trace = Trace(name) { isPerformanceCollectionEnabled }

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
