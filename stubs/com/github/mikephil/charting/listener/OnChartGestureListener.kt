// Stand-in for MPAndroidChart's gesture callbacks (not served); CombinedChart calls them from its touches.
package com.github.mikephil.charting.listener

import android.view.MotionEvent

class ChartTouchListener {
    /**
     * Lacks MPAndroidChart's zoom, rotate, double-tap, long-press and fling gestures.
     */
    enum class ChartGesture { NONE, DRAG, SINGLE_TAP }
}

interface OnChartGestureListener {
    fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)
    fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)
    fun onChartLongPressed(me: MotionEvent?)
    fun onChartDoubleTapped(me: MotionEvent?)
    fun onChartSingleTapped(me: MotionEvent?)
    fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float)
    fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float)
    fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float)
}
