/*
 * Leaves fullscreen video mode: it empties the container, tells the stored component it has
 * exited, hides itself and puts the activity back to portrait with visible system bars.
 * FullscreenClickListener fills this container and sets both fields, and hideFullscreen undoes
 * that work and resets them.
 */
package pl.obsalix.pogoda.fullscreen

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import fullscreen.FullscreenComponent
import logging.AppLogger
import pl.obsalix.pogoda.MainActivity

class FullscreenContainerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var isFullscreen = false
    var fullscreenComponent: FullscreenComponent? = null

    fun hideFullscreen(activity: MainActivity) {
        removeAllViews()
        // With no component stored, the missing value is logged as an error instead of being
        // thrown, and the teardown carries on.
        fullscreenComponent?.onExit() ?: AppLogger.instance.error(NullPointerException("Value is null"))
        visibility = GONE
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
            window.insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        fullscreenComponent = null
        isFullscreen = false
    }
}
