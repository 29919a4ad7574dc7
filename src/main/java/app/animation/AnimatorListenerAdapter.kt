/*
 * Lets subclasses implement only onAnimationEnd: start and cancel are locked in as no-ops, and
 * repeat is an overridable no-op.
 */
package app.animation

import android.animation.Animator

abstract class AnimatorListenerAdapter : Animator.AnimatorListener {

    final override fun onAnimationStart(animation: Animator) {
        // ignore
    }

    final override fun onAnimationCancel(animation: Animator) {
        // ignore
    }

    override fun onAnimationRepeat(animation: Animator) {
        // ignore
    }
}
