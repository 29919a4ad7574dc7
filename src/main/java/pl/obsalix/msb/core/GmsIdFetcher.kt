/*
 * Requests the Firebase Installations ID and passes it to the success callback, returning the task
 * so callers can attach more listeners.
 */
package pl.obsalix.msb.core

import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations

class GmsIdFetcher(val success: (String) -> Unit) : () -> Task<String> {

    override fun invoke(): Task<String> {
        // Listener fires only when the task succeeded.
        return FirebaseInstallations.getInstance().id.addOnSuccessListener { success(it) }
    }
}
