/*
 * Gives HomeFragment typed views of fragment_home. Each getter searches the fragment's current
 * view by id every time it is read, so repeated reads repeat the search, and a view recreated
 * after onDestroyView is found afresh. A read while the fragment has no view throws
 * IllegalStateException from requireView, and an id missing from the layout throws
 * NullPointerException at !!.
 */
package kotlinx.android.synthetic.main.fragment_home

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ad.AdView
import pl.obsalix.pogoda.home.WeatherForecastVideoPlayerView
import pl.obsalix.pogoda.views.AirQualityView
import pl.obsalix.pogoda.views.ErrorView
import pl.obsalix.pogoda.views.MainInfoComponent
import pl.obsalix.pogoda.views.RectangleAdContentView
import pl.obsalix.pogoda.views.weatherlist.LongTermWeatherComponent
import pl.obsalix.pogoda.views.weatherlist.ShortTermWeatherComponent

/** The views of fragment_home that HomeFragment uses. */
val Fragment.errorView: ErrorView
    get() = requireView().findViewById<ErrorView>(R.id.errorView)!!

val Fragment.mainInfoView: MainInfoComponent
    get() = requireView().findViewById<MainInfoComponent>(R.id.mainInfoView)!!

val Fragment.shortTermWeatherView: ShortTermWeatherComponent
    get() = requireView().findViewById<ShortTermWeatherComponent>(R.id.shortTermWeatherView)!!

val Fragment.longTermWeatherView: LongTermWeatherComponent
    get() = requireView().findViewById<LongTermWeatherComponent>(R.id.longTermWeatherView)!!

val Fragment.hoursAirQualityView: AirQualityView
    get() = requireView().findViewById<AirQualityView>(R.id.hoursAirQualityView)!!

val Fragment.weatherForecastVideoPlayer: WeatherForecastVideoPlayerView
    get() = requireView().findViewById<WeatherForecastVideoPlayerView>(R.id.weatherForecastVideoPlayer)!!

/**
 * Getters with this name also exist for other layouts, and every one of them looks up
 * R.id.snackbarContainer, so whichever is imported finds the view in the fragment it is called on.
 */
val Fragment.snackbarContainer: CoordinatorLayout
    get() = requireView().findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!

val Fragment.bannerAd: AdView
    get() = requireView().findViewById<AdView>(R.id.bannerAd)!!

/**
 * rectangleSmallAd and rectangleBigAd share a type but use separate ids, so each one resolves to
 * its own view.
 */
val Fragment.rectangleSmallAd: RectangleAdContentView
    get() = requireView().findViewById<RectangleAdContentView>(R.id.rectangleSmallAd)!!

val Fragment.rectangleBigAd: RectangleAdContentView
    get() = requireView().findViewById<RectangleAdContentView>(R.id.rectangleBigAd)!!
