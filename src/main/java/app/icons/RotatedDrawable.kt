/*
 * Wraps a drawable and draws it turned by a fixed number of degrees about the centre of its
 * bounds.
 */
package app.icons

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

class RotatedDrawable(drawable: Drawable?, val rotation: Float) : DrawableWrapper(drawable) {
    override fun draw(canvas: Canvas) {
        val d = drawable!!
        val bounds = d.bounds
        val w = bounds.right - bounds.left
        val h = bounds.bottom - bounds.top

        // Saving first lets restoreToCount undo the rotation, so later drawing on this canvas is
        // not turned.
        val saveCount = canvas.save()
        canvas.rotate(rotation, bounds.left + w / 2f, bounds.top + h / 2f)
        getDrawable()!!.draw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
