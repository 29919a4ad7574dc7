package pl.obsalix.pogoda.welcome

import android.animation.Animator
import app.animation.AnimatorListenerAdapter
import com.airbnb.lottie.LottieAnimationView

/**
 * After the lead-in segment ends, loops the loading segment; once a completion
 * action is set, plays the closing segment and runs that action.
 */
class LoadingAnimationListener(
    private val controller: WelcomeAnimationController,
    private val animationView: LottieAnimationView
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        val loopController = controller
        val loopView = animationView
        // A repeat count of -1 loops frames 32 to 97 until a completion action is set.
        loopController.playSegment(32, 97, -1)
        // Added after playSegment, which clears every listener.
        loopView.addAnimatorListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {
                val pendingAction = loopController.onCompletion
                if (pendingAction != null) {
                    // Cleared before it runs, so the action fires once. The next playSegment also
                    // removes this listener.
                    loopController.onCompletion = null
                    loopController.playSegment(97, 120, 0)
                    loopView.playAnimation()
                    pendingAction.invoke()
                }
            }
        })
        loopView.playAnimation()
    }
}
