// Stand-in for ExoPlayer 2's MediaSource (not served): the media a player is given.
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.MediaItem

open class MediaSource(val mediaItem: MediaItem)
