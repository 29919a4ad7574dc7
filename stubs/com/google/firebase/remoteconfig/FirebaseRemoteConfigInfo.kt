// Stand-in for Firebase Remote Config's fetch info (not served): the time of the last successful fetch, -1 before one.
package com.google.firebase.remoteconfig

interface FirebaseRemoteConfigInfo {
    val fetchTimeMillis: Long
}
