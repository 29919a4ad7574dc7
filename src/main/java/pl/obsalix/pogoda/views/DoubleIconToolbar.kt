/*
 * Inflates a toolbar with a left icon, a right icon and a label, and exposes click callbacks plus
 * setters for their content. The init block first wires each view's click listener to the matching
 * callback property, then applies any XML attributes. The listeners invoke the property only at
 * click time, so callers may assign onLabelClicked and the icon callbacks whenever they like after
 * construction. Views go through findCachedView, which stores only views it finds in viewCache.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import pl.obsalix.pogoda.R

class DoubleIconToolbar(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs, DEFAULT_FLAGS) {

    val viewCache = LinkedHashMap<Int, View>()

    fun findCachedView(@IdRes resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * Defaults are no-ops, so a click before any assignment does nothing.
     */
    var onLabelClicked: () -> Unit = {}
    var onLeftIconClicked: () -> Unit = {}
    var onRightIconClicked: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.double_icon_toolbar_view, this, true)

        (findCachedView(R.id.leftIcon) as ImageView).setOnClickListener { onLeftIconClicked() }
        (findCachedView(R.id.rightIcon) as ImageView).setOnClickListener { onRightIconClicked() }
        (findCachedView(R.id.labelView) as TextView).setOnClickListener { onLabelClicked() }

        // attrs is null when the view is built in code, so attribute reading is skipped and the
        // layout's own defaults stay.
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.DoubleIconToolbar, 0, 0)
            // Styleable entries are read by position: 1 and 2 are the left and right drawables,
            // and 0 is the label. An unset attribute yields null and leaves that view untouched.
            a.getDrawable(1)?.let {
                (findCachedView(R.id.leftIcon) as ImageView).setImageDrawable(it)
            }
            a.getDrawable(2)?.let {
                (findCachedView(R.id.rightIcon) as ImageView).setImageDrawable(it)
            }
            a.getString(0)?.let {
                setLabel(it)
            }
            // The TypedArray has to be recycled after its last read and must not be read again
            // afterwards.
            a.recycle()
        }
    }

    fun setLabel(text: String) {
        (findCachedView(R.id.labelView) as TextView).text = text
    }

    /**
     * Resolves the string resource immediately, so a later configuration change does not update
     * the label by itself.
     */
    fun setLabel(@StringRes textId: Int) {
        (findCachedView(R.id.labelView) as TextView).text = resources.getString(textId)
    }

    fun setLeftImageResourceId(@DrawableRes resourceId: Int) {
        (findCachedView(R.id.leftIcon) as ImageView).setImageResource(resourceId)
    }

    fun setRightImageResourceId(@DrawableRes resourceId: Int) {
        (findCachedView(R.id.rightIcon) as ImageView).setImageResource(resourceId)
    }

    /**
     * BufferType.SPANNABLE keeps the text as a Spannable inside the TextView, so its spans can
     * still be changed after it is set.
     */
    fun setSpannableLabel(text: Spannable) {
        (findCachedView(R.id.labelView) as TextView).setText(text, TextView.BufferType.SPANNABLE)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
