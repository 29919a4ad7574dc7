/*
 * Moves the video player view out of its inline frame and back as fullscreen toggles, swapping the
 * fullscreen button icon and the isFullscreen flag to match.
 */
package pl.obsalix.pogoda.home

import android.widget.FrameLayout
import android.widget.ImageView
import pl.obsalix.pogoda.R
import fullscreen.FullscreenComponent

class FullscreenToggleCallback(val view: WeatherForecastVideoPlayerView) : FullscreenComponent {

    override fun onExit() {
        // Leaving fullscreen: re-attaches the player view to the inline frame and shows the
        // enter-fullscreen icon.
        view.findViewById<FrameLayout>(R.id.playerFrame)!!.addView(view.playerView)

        view.playerView.findViewById<ImageView>(R.id.exo_fullscreen)!!
            .setImageResource(R.drawable.ic_video_fullscreen_enter)
        // The flag is cleared only after re-attaching, while onEnterFullscreen sets it before
        // detaching.
        view.isFullscreen = false
    }

    /**
     * Detaching from the inline frame leaves the player without a parent, which Android requires
     * before it can be added to another container; onExit attaches it back.
     */
    fun onEnterFullscreen() {
        view.isFullscreen = true
        view.findViewById<FrameLayout>(R.id.playerFrame)!!.removeView(view.playerView)

        view.playerView.findViewById<ImageView>(R.id.exo_fullscreen)!!
            .setImageResource(R.drawable.ic_video_fullscreen_exit)
    }
}
