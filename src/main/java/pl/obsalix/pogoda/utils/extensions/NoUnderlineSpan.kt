package pl.obsalix.pogoda.utils.extensions

import android.text.TextPaint
import android.text.style.UnderlineSpan

/**
 * An UnderlineSpan whose draw state switches underlining off for the text it covers.
 */
class NoUnderlineSpan : UnderlineSpan() {
    override fun updateDrawState(tp: TextPaint) {
        tp.isUnderlineText = false
    }
}
