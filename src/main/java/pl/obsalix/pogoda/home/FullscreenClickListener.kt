/*
 * Switches the forecast video between inline and fullscreen when the button is tapped, sending an
 * analytics event on every tap. Entering moves the player view into the activity's fullscreen
 * container, stores the toggle callback there, forces landscape and hides the system bars. Leaving
 * hands every restore step to FullscreenContainerView.hideFullscreen.
 */
package pl.obsalix.pogoda.home

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.fullscreen.FullscreenContainerView

class FullscreenClickListener(
    private val context: Context,
    private val videoView: WeatherForecastVideoPlayerView,
    private val fullscreenComponent: FullscreenToggleCallback
) : View.OnClickListener {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onClick(view: View?) {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_PLAYER_CLICK_FULL_SCREEN, context)
        if (!videoView.isFullscreen) {
            val activity = videoView.activity
            // The cast throws if the view under that id is missing or of another type, since a
            // null result cannot be cast to a non-null type.
            val container = activity.findCachedView(R.id.fullscreenContainer) as FullscreenContainerView
            container.apply {
                // Inside apply the bare name refers to the container's property, so this stores
                // the listener's callback where hideFullscreen can later call onExit on it.
                fullscreenComponent = this@FullscreenClickListener.fullscreenComponent
                this@FullscreenClickListener.fullscreenComponent.onEnterFullscreen()
                addView(this@FullscreenClickListener.fullscreenComponent.view.playerView)
                visibility = View.VISIBLE
            }
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            val window = activity.window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
                window.insetsController?.let {
                    it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    // The bars stay hidden but a swipe brings them back for a short time.
                    it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.apply {
                    systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            // Hide navigation bar
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide the status bar.
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LOW_PROFILE)
                }
            }
            // Lets the window draw beyond the screen decorations; hideFullscreen clears this same
            // flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            container.isFullscreen = true
        } else {
            // Exit path: the container restores orientation, bars and window flags and resets its
            // own fields.
            val activity = videoView.activity
            val container = activity.findCachedView(R.id.fullscreenContainer) as FullscreenContainerView
            container.hideFullscreen(activity)
        }
    }
}
