package pl.obsalix.pogoda.welcome

import com.airbnb.lottie.p_2

/**
 * Drops any pending completion action and plays the intro segment again.
 */
class LottieResetListener(
    val controller: WelcomeAnimationController
) : p_2 {

    override fun a() {
        // Cleared first so a reset never runs an old finish action.
        controller.onCompletion = null
        controller.playSegment(0, 19, 0)
        controller.animationView.g()
    }
}
