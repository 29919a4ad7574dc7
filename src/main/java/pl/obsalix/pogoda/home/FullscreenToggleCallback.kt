package pl.obsalix.pogoda.home

import android.widget.FrameLayout
import android.widget.ImageView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ViewIds
import player.FullscreenListener

class FullscreenToggleCallback(val view: WeatherForecastVideoPlayerView) : FullscreenListener {

    override fun onEnterFullscreen() {
        // Re-attaches the player view to the inline frame and shows the enter-fullscreen icon.
        view.findViewById<FrameLayout>(ViewIds.playerFrame).addView(view.playerView)

        view.playerView.findViewById<ImageView>(ViewIds.exo_fullscreen)
            .setImageResource(R.drawable.ic_video_fullscreen_enter)
        view.isFullscreen = false
    }

    fun onExitFullscreen() {
        view.isFullscreen = true
        // Detaches the player view from the inline frame and shows the exit-fullscreen icon.
        view.findViewById<FrameLayout>(ViewIds.playerFrame).removeView(view.playerView)

        view.playerView.findViewById<ImageView>(ViewIds.exo_fullscreen)
            .setImageResource(R.drawable.ic_video_fullscreen_exit)
    }
}
