/*
 * Inflates its layout straight into itself with attachToRoot set to true, so the layout's views
 * become children of this FrameLayout and the button needs no further setup.
 */
package pl.obsalix.pogoda.weather.minutes

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import pl.obsalix.pogoda.R

class MinutesSeekBarButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_minutes_seek_bar_button, this, true)
    }

}
