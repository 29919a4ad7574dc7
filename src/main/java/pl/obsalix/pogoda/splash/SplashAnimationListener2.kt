/*
 * Handles the end of each Lottie splash playback. Once the fragment's animationPaused flag is set,
 * it sends LocalizationSkip to the view model; until then it restarts playback, so the animation
 * loops.
 */
package pl.obsalix.pogoda.splash

import android.animation.Animator

import app.animation.AnimatorListenerAdapter
import app.logging.AppLogger

import com.airbnb.lottie.LottieAnimationView

class SplashAnimationListener2(private val lottieView: LottieAnimationView, private val fragment: SplashFragment) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        val animationProgress = lottieView.progress
        AppLogger.log("onAnimationEnd progress:$animationProgress finishAnimation:${fragment.animationPaused}")
        if (fragment.animationPaused) {
            fragment.viewModel.process(LocalizationEvent.LocalizationSkip)
        } else {
            lottieView.playAnimation()
        }
    }
}
