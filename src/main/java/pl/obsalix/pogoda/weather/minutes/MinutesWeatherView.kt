/*
 * Draws a circular precipitation dial whose entries are spread evenly clockwise from the top, and
 * lets the user drag around the ring to pick one. setData lays out the quarter time labels, the
 * summary and each Item's angles, then selects the first item. Touch handling turns the finger
 * position into an angle, selects the matching Item and reports the quadrant to analytics on
 * release. After a touch, a selection swaps the summary for that entry's details, and dispatchDraw
 * moves the seek button to the selected angle.
 */
package pl.obsalix.pogoda.weather.minutes

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.icons.precipitationIcon
import kotlinx.android.synthetic.main.view_minutes_weather.view.*
import pl.obsalix.backend.pojo.weather.PrecipitationType
import pl.obsalix.pogoda.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

class MinutesWeatherView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {
    /**
     * Stays true until setData gets non-null data; while it is set, dispatchDraw skips the
     * selectedItem!! access and touches are ignored.
     */
    private var placeholder = true
    private var radius = 0f
    private var innerRadius = 0f
    private var outerRadius = 0f
    private var touched = false
    private var items = listOf<Item>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_minutes_weather, this, true)
    }

    private var selectedItem: Item? = null
        set(value) {
            // Compared by identity, so re-selecting the same Item skips the redraw once its details
            // are shown. Assigning null throws on the !!.
            val changed = field !== value || (touched && centralSection.visibility != View.VISIBLE)
            field = value!!
            if (changed) {
                setDetailButton(value)
                invalidate()
            }
        }

    private fun setDetailButton(value: Item) {
        // Until the first touch after setData the summary stays shown, so setData's own selection
        // of the first item changes nothing here.
        if (!touched) return

        val (weather) = value
        val iconRes = if (weather.type !== PrecipitationType.NONE) {
            precipitationIcon(weather.type, weather.threshold)
        } else {
            null
        }
        val header = weather.header
        val hourLabel = context.getString(R.string.minutes_weather_view_hour_label, weather.formatTime())

        summaryCentralSection.visibility = View.INVISIBLE
        centralSection.visibility = View.VISIBLE
        if (iconRes != null) {
            icon.setImageResource(iconRes)
            icon.visibility = View.VISIBLE
            description.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.sm))
        } else {
            icon.visibility = View.GONE
            description.setPadding(0, 0, 0, 0)
        }
        this.header.text = header
        this.description.text = hourLabel
    }

    fun updateLoadingVisibility() {
        if (placeholder) {
            hideOnLoadGroup.visibility = View.INVISIBLE
            summaryCentralSection.visibility = View.INVISIBLE
            centralSection.visibility = View.INVISIBLE
        } else {
            hideOnLoadGroup.visibility = View.VISIBLE
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!placeholder) {
            // centerAngle is in degrees and y grows downward, so 270 moves the button to (0,
            // -radius), straight above its laid-out position.
            btnSeekBar.translationX = (radius * cos(selectedItem!!.centerAngle * Math.PI / 180)).toFloat()
            btnSeekBar.translationY = (radius * sin(selectedItem!!.centerAngle * Math.PI / 180)).toFloat()
        }
    }

    /**
     * Claims every touch so child views never receive it and onTouchEvent handles the whole
     * gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With w = 1000: radius = 500 - (32.5 + 100) = 367.5, innerRadius = 230 and outerRadius =
        // 500, so the touch ring spans 230 to 500 pixels from the centre.
        radius = w / 2 - ((w * .065f) / 2 + (w * 1f - w * .8f) / 2)
        innerRadius = w * .46f / 2
        outerRadius = w / 2f
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!placeholder) {
            touched = true
            val distance = sqrt((event.x - width / 2f).pow(2f) + (event.y - height / 2f).pow(2f))
            if (distance in innerRadius..outerRadius) {
                // Angle in degrees, measured clockwise from the top of the dial
                var angle = atan2(
                        (event.y - height / 2).toDouble(),
                        (event.x - width / 2).toDouble()
                ).toFloat() * 180f / Math.PI
                // atan2 gives -180..180 with 0 pointing right; adding 90 maps -90..180 to 0..270
                // and adding 450 maps -180..-90 to 270..360, so straight up is 0 and straight left
                // is 270.
                angle += (if (angle >= -90 && angle <= 180) {
                    90
                } else {
                    360 + 90
                }).toDouble()
                when (event.action) {
                    // Stops the parent from intercepting the rest of a gesture that starts on the
                    // ring.
                    MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        val destination = angle.toInt()
                        // Ranges share endpoints, so 90, 180 and 270 go to the earlier branch, and
                        // only values above 270 send the end event.
                        when {
                            destination in 0..90 -> ScreenTracker.sendEvent(
                                    AnalyticsEvent.PRECIPITATION_MOVE_1_4,
                                    context
                            )

                            destination in 90..180 -> ScreenTracker.sendEvent(
                                    AnalyticsEvent.PRECIPITATION_MOVE_1_2,
                                    context
                            )

                            destination in 180..270 -> ScreenTracker.sendEvent(
                                    AnalyticsEvent.PRECIPITATION_MOVE_3_4,
                                    context
                            )

                            else -> ScreenTracker.sendEvent(AnalyticsEvent.PRECIPITATION_MOVE_TO_END, context)
                        }
                    }
                }
                // With 120 items each step is 3 degrees: an angle of 4 gives round(1.33) = 1,
                // while 359.5 gives round(119.83) = 120, past lastIndex, which wraps to 0.
                val index = round(angle / 360 * items.size).toInt()
                // A full turn wraps back to the first item
                selectedItem = items[if (index <= items.lastIndex) index else 0]
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    fun setData(weatherData: MinutesWeatherData?) {
        if (weatherData != null) {
            val weather = weatherData.weather
            // The four time labels sit at the quarter points: with 120 entries div is 30, so top,
            // right, bottom and left show entries 0, 30, 60 and 90. A size not divisible by four
            // throws, and an empty list fails at weather[0].
            val div = weather.size / 4
            if (weather.size % 4 != 0) throw IllegalArgumentException("Weather size must be % 4 == 0")
            placeholder = false
            updateLoadingVisibility()
            // Reset before items[0] is selected below, so that selection leaves the summary
            // showing.
            touched = false
            topTime.text = weather[0].formatTime()
            rightTime.text = weather[div].formatTime()
            bottomTime.text = weather[div * 2].formatTime()
            leftTime.text = weather[div * 3].formatTime()
            val (icon, description) = weatherData.summary
            summaryCentralSection.visibility = View.VISIBLE
            centralSection.visibility = View.INVISIBLE
            summaryIcon.setImageResource(icon)
            summaryDescription.text = description

            // With 120 entries each slice is 3 degrees, centred at 3 * index + 270 so index 0 sits
            // at the top, and its sweep of 3.3 degrees overlaps the next slice by 0.3.
            val angle = 360f / weather.size
            val arc = angle / 2f

            items = weather.mapIndexed { index, data ->
                val centralAngle = angle * index + 270f
                Item(data, centralAngle - arc, angle + 0.3f, centralAngle)
            }

            middleLayer.setItems(items)

            selectedItem = items[0]
        } else {
            // Only the placeholder state changes; items and selectedItem keep their previous
            // values.
            placeholder = true
            updateLoadingVisibility()
        }
    }

    /**
     * One dial slice: startAngle and sweepAngle bound it and centerAngle is its midpoint, all in
     * degrees where 270 is the top.
     */
    data class Item(
            val data: MinutesWeatherData.Weather,
            val startAngle: Float,
            val sweepAngle: Float,
            val centerAngle: Float
    )
}
