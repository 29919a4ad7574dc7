/*
 * Resets the sheet when its hide animation ends. It clears the scroll and the navigating flag,
 * makes the layout invisible and pops the back stack to the graph's start destination.
 */
package pl.obsalix.pogoda.navigation.sheet

import android.animation.Animator
import android.view.View

/**
 * Resets the sheet view once its hide animation ends.
 *
 */
class SheetHideAnimatorListener(private val sheetView: SheetView) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        with(sheetView) {
            scrollY = 0
            navigating = false
            sheetLayout.visibility = View.INVISIBLE
            with(navController) {
                // With inclusive set to false, every destination above the start destination is
                // popped, but the start destination itself stays on the back stack.
                popBackStack(graph.startDestination, false)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) = Unit
}
