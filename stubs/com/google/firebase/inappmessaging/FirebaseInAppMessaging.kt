// Stand-in for Firebase In-App Messaging (not served): triggers are only logged, no campaign is shown.
package com.google.firebase.inappmessaging

import android.util.Log

class FirebaseInAppMessaging private constructor() {

    fun triggerEvent(eventName: String) {
        Log.i("FirebaseInAppMessaging", "trigger $eventName")
    }

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = instance
    }
}
