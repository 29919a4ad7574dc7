package pl.obsalix.pogoda.air

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.view.MotionEvent
import android.view.View

class AirQualityScrollListener(private val fragment: AirQualityFragment) : View.OnTouchListener {
    /**
     * Returning false leaves every event to the view's own touch handling.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent) : Boolean {
        if(motionEvent.action == MotionEvent.ACTION_MOVE) {
            fragment.lastOffset = motionEvent.y
        }

        // the scroll is reported when the gesture ends at or below the last move position
        if(motionEvent.y >= fragment.lastOffset) {
            if(motionEvent.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP ) {
                ScreenTracker.sendEvent(AnalyticsEvent.AIR_QUALITY_SCROLL, fragment.requireContext())
            }
        }

        return false
    }
}
