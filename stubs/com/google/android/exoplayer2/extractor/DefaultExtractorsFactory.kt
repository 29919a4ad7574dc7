// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (not served).
package com.google.android.exoplayer2.extractor

class DefaultExtractorsFactory
