/*
 * Supplies the close icon for the city search view, sized to the toolbar icon size minus padding.
 * Each call also attaches a ClearIconTouchListener to the search EditText. Implementing the
 * function type lets it be passed wherever a drawable factory is expected.
 */
package pl.obsalix.pogoda.search

import android.graphics.drawable.Drawable
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.ClearIconTouchListener
import app.icons.dpToPx
import pl.obsalix.pogoda.R

class CloseIconProvider(private val searchView: SearchCityView) : () -> Drawable? {

    override fun invoke(): Drawable? {
        val drawable = ContextCompat.getDrawable(searchView.context, R.drawable.ic_24_close)
        // Icon size is the toolbar icon size minus the padding on both sides
        val size = searchView.resources.getDimension(R.dimen.toolbarIconSize) -
            searchView.resources.getDimension(R.dimen.xxsm) * 2
        // The float is truncated toward zero, so 24.9 px becomes 24.
        val sizePx = size.toInt()
        // Bounds have to be set for the drawable to draw at this size; a null drawable skips this
        // step and is returned as null.
        drawable?.setBounds(0, 0, sizePx, sizePx)
        (searchView.findCachedViewById(R.id.et_search) as EditText).setOnTouchListener(ClearIconTouchListener(searchView, 1))
        return drawable
    }
}
