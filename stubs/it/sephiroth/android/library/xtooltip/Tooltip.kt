// Stand-in for xtooltip's Tooltip (not served): a plain PopupWindow with the text, beside its anchor.
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/** When the tooltip closes: here, on any touch (the popup is outside-touchable). */
class ClosePolicy private constructor(val closeOnTouch: Boolean) {
    companion object {
        @JvmField
        val TOUCH_ANYWHERE_CONSUME = ClosePolicy(true)
    }
}

class Tooltip private constructor(private val builder: Builder) {

    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** Floating animation settings; the stand-in does not animate. */
    class Animation private constructor() {
        companion object {
            @JvmField
            val DEFAULT = Animation()
        }
    }

    private var popup: PopupWindow? = null

    val isShowing: Boolean get() = popup?.isShowing == true

    /**
     * Apart from LEFT, gravity and fitToScreen change nothing: the popup drops below the anchor,
     * whereas xtooltip puts it on the named side and fits it on screen.
     */
    fun show(parent: View, gravity: Gravity, fitToScreen: Boolean) {
        val anchor = builder.anchorView ?: parent
        val textView = TextView(anchor.context, null, 0, builder.styleId).apply {
            text = builder.text
            builder.typeface?.let { typeface = it }
        }
        popup = PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = builder.closePolicy.closeOnTouch
            isTouchable = true
            textView.setOnClickListener { dismiss() }
            val x = if (gravity == Gravity.LEFT) builder.offsetX - anchor.width else builder.offsetX
            showAsDropDown(anchor, x, builder.offsetY)
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }

    class Builder(private val context: Context) {
        internal var closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME
        internal var typeface: Typeface? = null
        internal var text: CharSequence = ""
        internal var styleId = 0
        internal var anchorView: View? = null
        internal var offsetX = 0
        internal var offsetY = 0

        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }
        fun typeface(value: Typeface?) = apply { typeface = value }
        fun text(value: CharSequence) = apply { text = value }
        fun styleId(value: Int) = apply { styleId = value }
        fun floatingAnimation(animation: Animation?) = this
        /**
         * follow is ignored, so the popup does not track the anchor when it moves.
         */
        fun anchor(view: View, xoff: Int, yoff: Int, follow: Boolean) = apply {
            anchorView = view; offsetX = xoff; offsetY = yoff
        }
        fun create() = Tooltip(this)
    }
}
