// Stand-in for ExoPlayer 2's AnalyticsListener (not served): the callbacks the app overrides.
package com.google.android.exoplayer2.analytics

interface AnalyticsListener {
    class EventTime(val realtimeMs: Long = android.os.SystemClock.elapsedRealtime())

    fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {}
    fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int) {}
    fun onSeekStarted(eventTime: EventTime) {}
    fun onSeekProcessed(eventTime: EventTime) {}
    fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {}
}
