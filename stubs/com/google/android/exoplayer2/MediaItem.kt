// Stand-in for ExoPlayer 2's MediaItem (not served): a media address.
package com.google.android.exoplayer2

import android.net.Uri

class MediaItem private constructor(val uri: Uri) {
    companion object {
        @JvmStatic
        fun fromUri(uri: Uri) = MediaItem(uri)
    }
}
