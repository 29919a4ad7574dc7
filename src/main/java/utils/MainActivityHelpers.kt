package utils

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import pl.obsalix.pogoda.R

/** The top fragment of the primary navigation host, e.g. the splash screen while it shows. */
fun findTopFragment(fm: FragmentManager): Fragment? =
    fm.primaryNavigationFragment?.childFragmentManager?.fragments?.lastOrNull()

/** Opens [url] in another app (a browser). */
fun openLink(activity: Activity, url: String) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** Tells that this system can't pin widgets from the app. */
fun createWidgetsUnsupportedDialog(activity: Activity): Dialog =
    MaterialAlertDialogBuilder(activity)
        .setMessage(R.string.widgets_unsupported_message)
        .setPositiveButton(android.R.string.ok, null)
        .create()
