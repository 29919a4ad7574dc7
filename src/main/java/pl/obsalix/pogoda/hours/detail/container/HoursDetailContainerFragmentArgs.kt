/*
 * Rebuilds the hours detail screen's arguments from a navigation Bundle.
 */
package pl.obsalix.pogoda.hours.detail.container

import android.os.Bundle
import androidx.navigation.NavArgs

data class HoursDetailContainerFragmentArgs(
    val selectedDateTime: String? = null,
    val showEntireDayWeather: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HoursDetailContainerFragmentArgs {
            // Set before any read so values unparcel with this class's loader.
            bundle.classLoader = HoursDetailContainerFragmentArgs::class.java.classLoader
            return HoursDetailContainerFragmentArgs(
                selectedDateTime = bundle.getString("selectedDateTime"),
                showEntireDayWeather = bundle.getBoolean("showEntireDayWeather")
            )
        }
    }
}
