/*
 * Copies an app instance id and a cloud messaging registration token to the clipboard as one
 * plain-text line, logs that line and shows a short toast. The token is fixed at construction, and
 * the id arrives as the invoke argument, which must be a non-null String.
 */
package pl.obsalix.pogoda.about

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import timber.log.Timber

class CopyTokenLambda(private val fragment: AboutAppFragment, private val token: String?) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val appInstanceId = value as String
        val systemService = fragment.requireContext().getSystemService("clipboard") as ClipboardManager?
        if (systemService != null) {
            val registrationToken = token
            val hostFragment: Fragment = fragment
            // With id abc and a null token, the text is AppInstanceId=abc,
            // CloudMessagingRegistrationToken=null.
            val copiedText = "AppInstanceId=$appInstanceId, CloudMessagingRegistrationToken=$registrationToken"
            Timber.d(copiedText)
            systemService.setPrimaryClip(ClipData.newPlainText("data", copiedText))
            Toast.makeText(hostFragment.requireContext(), "Copied!!", Toast.LENGTH_SHORT).show()
        }
    }
}
