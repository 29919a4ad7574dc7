package pl.obsalix.pogoda.welcome

import com.airbnb.lottie.LottieAnimationView

/**
 * Plays frame segments of the foreground animation and holds the action
 * to run when the loading loop is finished.
 */
class WelcomeAnimationController(
    val animationView: LottieAnimationView
) {
    var onCompletion: (() -> Unit)? = null

    init {
        animationView.addLottieOnCompositionLoadedListener(LottieResetListener(this))
    }

    /**
     * Removes every listener first, so callers add theirs afterwards. A repeatCount of 0 plays
     * once; -1 loops.
     */
    fun playSegment(start: Int, end: Int, repeatCount: Int) {
        animationView.apply {
            removeAllAnimatorListeners()
            setMinAndMaxFrame(start, end)
            setRepeatCount(repeatCount)
        }
    }
}
