// Stand-in for ExoPlayer 2's Player (not served): the state constants and the listener the app uses.
package com.google.android.exoplayer2

interface Player {
    interface Listener {
        fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_READY = 3
        const val STATE_ENDED = 4
        const val PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1
    }
}
