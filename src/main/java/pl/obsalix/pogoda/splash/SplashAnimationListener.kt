package pl.obsalix.pogoda.splash

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView

/**
 * Loops the splash animation between 40% and 80% of its progress
 * until [SplashFragment.animationPaused] is set.
 */
class SplashAnimationListener(
    private val animationView: LottieAnimationView,
    private val fragment: SplashFragment
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Past 0.8, progress jumps back to 0.4, so the middle segment repeats. Once paused, playback
     * continues past 0.8.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (fragment.animationPaused) return
        if (animationView.progress > 0.8f) {
            animationView.setProgress(0.4f)
        }
    }
}
