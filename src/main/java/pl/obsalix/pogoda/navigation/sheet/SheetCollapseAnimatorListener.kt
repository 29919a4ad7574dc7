/*
 * Finishes the collapse of a sheet view once its animator ends, by passing the view to
 * SheetView.finishCollapse.
 */
package pl.obsalix.pogoda.navigation.sheet

import android.animation.Animator

/**
 * Finishes collapsing the sheet view once its animation ends.
 *
 */
class SheetCollapseAnimatorListener(private val sheetView: SheetView) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        // This also runs after a cancel, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        SheetView.finishCollapse(sheetView)
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) = Unit
}
