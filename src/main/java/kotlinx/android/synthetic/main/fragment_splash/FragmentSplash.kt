package kotlinx.android.synthetic.main.fragment_splash

import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import pl.obsalix.pogoda.R

/** The views of fragment_splash that SplashFragment uses. */
val Fragment.lottieSplash: LottieAnimationView
    get() = requireView().findViewById<LottieAnimationView>(R.id.lottieSplash)!!
