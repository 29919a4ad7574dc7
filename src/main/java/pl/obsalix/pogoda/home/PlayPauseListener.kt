/*
 * Sends a play or pause analytics event each time ExoPlayer's play-when-ready flag changes,
 * whatever the reason code passed with the change.
 */
package pl.obsalix.pogoda.home

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.content.Context
import com.google.android.exoplayer2.Player

class PlayPauseListener(private val context: Context) : Player.Listener {
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playWhenReady)
            ScreenTracker.sendEvent(AnalyticsEvent.SG_PLAYER_CLICK_PLAY, context)
        else
            ScreenTracker.sendEvent(AnalyticsEvent.SG_PLAYER_CLICK_PAUSE, context)
    }
}
