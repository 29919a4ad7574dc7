/*
 * Tells the user that a language change needs a restart, then restarts the app. showSnackbar
 * offers a restart button and also posts restartApp on the main looper after the same 3 seconds,
 * so the restart happens whether or not the button is tapped. restartApp relaunches the package's
 * launch activity in a new process through ProcessPhoenix.
 */
package app.icons

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.jakewharton.processphoenix.ProcessPhoenix
import pl.obsalix.pogoda.R
import java.util.concurrent.TimeUnit

class LanguageChangeNotifier(private val anchorView: CoordinatorLayout?, private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // 3 seconds converted to 3000 ms, used both as the snackbar duration and as the restart
        // delay.
        val snackbarDuration = TimeUnit.MILLISECONDS.convert(3, TimeUnit.SECONDS)
    }

    fun showSnackbar() {
        val message = context.getString(R.string.splash_change_language_title)
        val snackbar = Snackbar.make(anchorView!!, message, snackbarDuration.toInt())
        snackbar.setAction(context.getString(R.string.splash_change_language_button)) { restartApp() }
        val color = context.getColor(R.color.fontWhite)
        val snackbarView = snackbar.view as ViewGroup
        (snackbarView.getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
        snackbar.setActionTextColor(context.getColor(R.color.fontWhite))

        handler.postDelayed({ restartApp() }, snackbarDuration)
        snackbar.show()

        snackbarView?.background = context.getDrawable(R.drawable.bg_snackbar)
    }

    fun restartApp() {
        val packageName = context.packageName
        // Throws IllegalStateException when the package has no launch intent, because there is
        // then nothing to relaunch.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            ?: throw IllegalStateException(
                "Unable to determine default activity for $packageName. Does an activity specify the DEFAULT category in its intent filter?"
            )
        val intents = arrayOf(launchIntent)
        // CLEAR_TASK together with NEW_TASK starts the relaunched activity in a fresh task with
        // none of the old activities kept.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Relaunches the app in a fresh process through ProcessPhoenix
        val restartIntent = Intent(context, ProcessPhoenix::class.java)
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The extras carry the launch intents and the current process id for ProcessPhoenix to act
        // on.
        restartIntent.putParcelableArrayListExtra("phoenix_restart_intents", ArrayList(intents.asList()))
        restartIntent.putExtra("phoenix_main_process_pid", Process.myPid())
        context.startActivity(restartIntent)
    }
}
