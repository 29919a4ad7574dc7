/*
 * Holds the navigation argument for the indicator screen, read from a Bundle under the key
 * "indicator". fromBundle sets the class loader before reading, then rejects a missing key or a
 * null value with IllegalArgumentException. The Parcelable/Serializable test looks only at the
 * type, so for IndicatorWithCondition it gives the same outcome on every call.
 */
package pl.obsalix.pogoda.indicator

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import java.io.Serializable

data class IndicatorFragmentArgs(
    val indicator: IndicatorWithCondition
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IndicatorFragmentArgs {
            // Set before any read so the bundle can restore the app's own classes when it
            // unparcels the value.
            bundle.classLoader = IndicatorFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("indicator")) {
                throw IllegalArgumentException("Required argument \"indicator\" is missing and does not have an android:defaultValue")
            }
            if (Parcelable::class.java.isAssignableFrom(IndicatorWithCondition::class.java) ||
                Serializable::class.java.isAssignableFrom(IndicatorWithCondition::class.java)
            ) {
                // A key that is present but holds null ends up here and throws, just as a missing
                // key does above.
                val indicator = bundle.get("indicator") as IndicatorWithCondition?
                    ?: throw IllegalArgumentException("Argument \"indicator\" is marked as non-null but was passed a null value.")
                return IndicatorFragmentArgs(indicator)
            } else {
                throw UnsupportedOperationException(
                    IndicatorWithCondition::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
        }
    }
}
