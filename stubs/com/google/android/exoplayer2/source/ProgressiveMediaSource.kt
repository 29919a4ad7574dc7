// Stand-in for ExoPlayer 2's ProgressiveMediaSource (not served): wraps the media item; loads nothing.
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource

class ProgressiveMediaSource(mediaItem: MediaItem) : MediaSource(mediaItem) {
    class Factory(val dataSourceFactory: DefaultDataSource.Factory, val extractorsFactory: DefaultExtractorsFactory) {
        fun createMediaSource(mediaItem: MediaItem) = ProgressiveMediaSource(mediaItem)
    }
}
