package pl.obsalix.pogoda.splash;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import timber.log.Timber;

public final class LottiePlayListener implements LottieOnCompositionLoadedListener {

    // 0: splash screen, 1: detail info component, any other: main info component.
    public final int animationStep;
    public final LottieAnimationView animationView;

    public LottiePlayListener(LottieAnimationView animationView, int animationStep) {
        this.animationStep = animationStep;
        this.animationView = animationView;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        // Every step starts playback. Only step 0 also logs, so the step changes nothing else.
        switch (animationStep) {
            case 0:
                Timber.i("addLottieOnCompositionLoadedListener");
                animationView.playAnimation();
                break;
            case 1:
                animationView.playAnimation();
                break;
            default:
                animationView.playAnimation();
                break;
        }
    }
}
