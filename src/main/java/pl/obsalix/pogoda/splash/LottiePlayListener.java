package pl.obsalix.pogoda.splash;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.p_2;

public final class LottiePlayListener implements p_2 {

    // 0: splash screen, 1: detail info component, any other: main info component.
    public final int animationStep;
    public final LottieAnimationView animationView;

    public LottiePlayListener(LottieAnimationView animationView, int animationStep) {
        this.animationStep = animationStep;
        this.animationView = animationView;
    }

    @Override
    public void a() {
        // Every step calls g(). Only step 0 also logs, so the step changes nothing else.
        switch (animationStep) {
            case 0:
                ug.a_2.a.h("addLottieOnCompositionLoadedListener");
                animationView.g();
                break;
            case 1:
                animationView.g();
                break;
            default:
                animationView.g();
                break;
        }
    }
}
