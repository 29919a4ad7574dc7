// Stand-in for ExoPlayer 2's DefaultDataSource (not served): only its factory is built.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSource {
    class Factory(val context: Context)
}
