// Stand-in for Firebase Dynamic Links (not served, the service is discontinued): the link that opened the app is its intent's data, resolved without a network.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PendingDynamicLinkData(val link: Uri?, val clickTimestamp: Long, val minimumAppVersion: Int)

class FirebaseDynamicLinks private constructor() {

    /** Null when the intent carries no link. */
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> =
        Tasks.forResult(intent.data?.let { PendingDynamicLinkData(it, System.currentTimeMillis(), 0) })

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
