// Stand-in for Firebase Remote Config's client-side fetch failure (not served).
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

class FirebaseRemoteConfigClientException(message: String, cause: Throwable) : FirebaseException(message, cause)
