/*
 * Describes one navigation action from the hourly weather screen to the alerts screen: getActionId
 * names the action and getArguments packs the fields into a Bundle under keys the destination must
 * read back by the same names.
 */
package pl.obsalix.pogoda.hours.detail.container

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.alert.ParcelableAlert
import pl.obsalix.pogoda.R

data class ActionHourlyWeatherFragmentToAlertsFragment(
    val openAlertFromViewType: String = "HOUR",
    val alerts: Array<ParcelableAlert>,
    val alert: ParcelableAlert,
    val place: ParcelablePlace
) : NavDirections {
    override fun getActionId(): Int = R.id.action_hourlyWeatherFragment_to_alertsFragment

    override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putString("openAlertFromViewType", openAlertFromViewType)
            // The whole array is stored under one key.
            bundle.putParcelableArray("alerts", alerts)
            // The checks run on the declared classes when getArguments is called: Parcelable is
            // tried before Serializable, and a type that is neither makes getArguments throw
            // UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(ParcelableAlert::class.java)) {
                bundle.putParcelable("alert", alert as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelableAlert::class.java)) {
                bundle.putSerializable("alert", alert as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ParcelableAlert::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The same choice is made for the place, after the alert, so a failing alert type
            // throws before the place is checked.
            if (Parcelable::class.java.isAssignableFrom(ParcelablePlace::class.java)) {
                bundle.putParcelable("place", place as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelablePlace::class.java)) {
                bundle.putSerializable("place", place as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ParcelablePlace::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return bundle
        }

}
