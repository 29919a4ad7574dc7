/*
 * Describes navigation from the daily weather screen to the alerts screen, packing the alert list,
 * the chosen alert and the place into a Bundle under fixed keys. The navigation component reads
 * getActionId and getArguments when the action is passed to navigate. hashCode and toString are
 * written by hand so that they include the array contents and the fixed view type.
 */
package pl.obsalix.pogoda.days.detail.container

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.Arrays
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.alert.ParcelableAlert
import pl.obsalix.pogoda.R

data class AlertsNavigationAction(
    val alerts: Array<ParcelableAlert>,
    val alert: ParcelableAlert,
    val place: ParcelablePlace
) : NavDirections {
    /**
     * Declared in the class body, so it is not a constructor argument and is always "DAY". It
     * reaches the target under the key openAlertFromViewType.
     */
    val viewType = "DAY"

    override fun getActionId(): Int = R.id.action_dailyWeatherFragment_to_alertsFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("openAlertFromViewType", this.viewType)
            result.putParcelableArray("alerts", this.alerts)
            // The storage form is chosen by checking the declared class at run time: Parcelable
            // wins over Serializable, and a type that is neither makes getArguments throw instead
            // of returning a Bundle.
            if (Parcelable::class.java.isAssignableFrom(ParcelableAlert::class.java)) {
                result.putParcelable("alert", this.alert as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelableAlert::class.java)) {
                result.putSerializable("alert", this.alert as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ParcelableAlert::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The place goes through the same choice, stored under the key "place".
            if (Parcelable::class.java.isAssignableFrom(ParcelablePlace::class.java)) {
                result.putParcelable("place", this.place as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelablePlace::class.java)) {
                result.putSerializable("place", this.place as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ParcelablePlace::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }

    // The view type takes part in the hash like the other properties
    override fun hashCode(): Int {
        var result = viewType.hashCode()
        // Arrays.hashCode hashes the elements, so two actions whose distinct arrays hold equal
        // alerts get the same hash.
        result = 31 * result + Arrays.hashCode(alerts)
        result = 31 * result + alert.hashCode()
        result = 31 * result + place.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActionDailyWeatherFragmentToAlertsFragment(" +
                "openAlertFromViewType=" + viewType + ", " +
                "alerts=" + java.util.Arrays.toString(alerts) + ", " +
                "alert=" + alert + ", " +
                "place=" + place + ")"
    }
}
