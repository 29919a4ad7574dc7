/*
 * TextView that drops a single leading '0' from text passed through setText, so "05" shows as "5".
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

open class VideoSecondsTextView
    constructor(
        context: Context, attrs: AttributeSet?
    ) : AppCompatTextView(context, attrs, DEFAULT_VALUE) {

    // Drops a leading zero from the shown text
    final override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Only one zero goes, so "007" shows as "07"; null and empty text pass through unchanged.
        super.setText(
            text?.let { if (text.isNotEmpty() && text[0] == '0') text.subSequence(1, text.length) else text }, type
        )
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

}
