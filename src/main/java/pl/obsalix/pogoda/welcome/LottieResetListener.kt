package pl.obsalix.pogoda.welcome

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener

/**
 * Drops any pending completion action and plays the intro segment again.
 */
class LottieResetListener(
    val controller: WelcomeAnimationController
) : LottieOnCompositionLoadedListener {

    override fun onCompositionLoaded(composition: LottieComposition) {
        // Cleared first so a reset never runs an old finish action.
        controller.onCompletion = null
        controller.playSegment(0, 19, 0)
        controller.animationView.playAnimation()
    }
}
