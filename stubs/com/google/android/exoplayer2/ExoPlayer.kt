// Stand-in for ExoPlayer 2 (not served): keeps the play state and tells its listeners; decodes and renders nothing.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource

class ExoPlayer private constructor() {
    class Builder(private val context: Context) {
        fun build() = ExoPlayer()
    }

    private val analyticsListeners = mutableListOf<AnalyticsListener>()
    private val listeners = mutableListOf<Player.Listener>()
    private val eventTime = AnalyticsListener.EventTime()
    var mediaSource: MediaSource? = null
        private set
    var playbackState = Player.STATE_IDLE
        private set
    /**
     * This and currentPosition always read 0 here, whereas ExoPlayer reports the media's duration
     * (or C.TIME_UNSET while unknown) and the real playback position.
     */
    val duration: Long get() = 0L
    val currentPosition: Long get() = 0L
    var playWhenReady = false
        set(value) {
            if (field == value) return
            field = value
            listeners.forEach { it.onPlayWhenReadyChanged(value, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) }
            if (playbackState == Player.STATE_READY) {
                analyticsListeners.forEach { it.onIsPlayingChanged(eventTime, value) }
            }
        }

    fun addAnalyticsListener(listener: AnalyticsListener) { analyticsListeners += listener }
    fun addListener(listener: Player.Listener) { listeners += listener }

    fun setMediaSource(source: MediaSource) {
        mediaSource = source
        playbackState = Player.STATE_IDLE
    }

    /** With a media source, the player is ready at once; no frame is decoded, so the video size is 0x0. */
    fun prepare() {
        if (mediaSource == null) return
        analyticsListeners.forEach { it.onVideoSizeChanged(eventTime, 0, 0) }
        playbackState = Player.STATE_READY
        analyticsListeners.forEach { it.onPlaybackStateChanged(eventTime, playbackState) }
    }

    fun release() {
        playWhenReady = false
        mediaSource = null
        playbackState = Player.STATE_IDLE
        analyticsListeners.clear()
        listeners.clear()
    }
}
