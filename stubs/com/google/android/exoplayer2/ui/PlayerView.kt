// Stand-in for ExoPlayer 2's PlayerView (not served): a plain frame; a tap toggles play and pause.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer

class PlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var player: ExoPlayer? = null

    init {
        setBackgroundColor(Color.BLACK)
        setOnClickListener { player?.let { it.playWhenReady = !it.playWhenReady } }
    }
}
