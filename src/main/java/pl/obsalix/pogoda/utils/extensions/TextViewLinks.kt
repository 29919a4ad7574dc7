package pl.obsalix.pogoda.utils.extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.widget.TextView

/** Shows the text's links without underline: each link span gets a NoUnderlineSpan over its range. */
fun TextView.removeLinkUnderlining() {
    val spannable = text as? Spannable ?: SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach {
        spannable.setSpan(NoUnderlineSpan(), spannable.getSpanStart(it), spannable.getSpanEnd(it), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
}
