// Stand-in for JumpingBeans (net.frakbot:jumpingbeans, not served): the dots between a and b appear one by one.
package net.frakbot.jumpingbeans

import android.animation.ValueAnimator
import android.widget.TextView

class a_2 private constructor(private val textView: TextView, private val text: CharSequence) {
    private var animator: ValueAnimator? = null

    /** Stops the dots and leaves the whole text shown. */
    fun a() {
        animator?.cancel()
        animator = null
        textView.text = text
    }

    /** The builder: d is the text, a and b the start and end of the jumping part, f the wave flag. */
    class a_3(private val textView: TextView) {
        var d: CharSequence = textView.text
        var f = false
        var a = 0
        var b = 0

        fun a(): a_2 = a_2(textView, d).also { beans ->
            textView.text = d
            val start = a.coerceIn(0, d.length)
            val end = b.coerceIn(start, d.length)
            if (end > start) {
                beans.animator = ValueAnimator.ofInt(0, end - start).apply {
                    duration = 1300L
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener { textView.text = d.subSequence(0, start + it.animatedValue as Int) }
                    start()
                }
            }
        }
    }
}
