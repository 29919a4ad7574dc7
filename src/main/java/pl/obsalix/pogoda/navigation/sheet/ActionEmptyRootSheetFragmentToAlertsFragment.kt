/*
 * Builds the navigation directions from the empty root sheet fragment to the alerts fragment. It
 * carries the alert list, the chosen alert and the place. A NavController reads getActionId and
 * getArguments from it, and getArguments builds a new Bundle on every call.
 */
package pl.obsalix.pogoda.navigation.sheet

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.alert.ParcelableAlert
import pl.obsalix.pogoda.R

/**
 * The type Action empty root sheet fragment to alerts fragment.
 *
 */
data class ActionEmptyRootSheetFragmentToAlertsFragment private constructor(
    val openAlertFromViewType: String,
    val alerts: Array<ParcelableAlert>,
    val alert: ParcelableAlert,
    val place: ParcelablePlace
) : NavDirections {
    /**
     * The primary constructor is private, so this is the only public way to build the directions,
     * and openAlertFromViewType is always "HOME".
     */
    constructor(
        alerts: Array<ParcelableAlert>,
        alert: ParcelableAlert,
        place: ParcelablePlace
    ) : this("HOME", alerts, alert, place)

    /**
     * The navigation graph must declare this action id.
     */
    override fun getActionId(): Int = R.id.action_emptyRootSheetFragment_to_alertsFragment

    /**
     * Each key must match an argument name that the alerts fragment reads. The alerts array goes
     * in as a Parcelable array.
     */
    override fun getArguments(): Bundle = Bundle().apply {
            putString("openAlertFromViewType", this@ActionEmptyRootSheetFragmentToAlertsFragment.openAlertFromViewType)
            putParcelableArray("alerts", this@ActionEmptyRootSheetFragmentToAlertsFragment.alerts)
            // The check runs on the class, not the instance. A Parcelable type is stored with
            // putParcelable, otherwise a Serializable type with putSerializable.
            if (Parcelable::class.java.isAssignableFrom(ParcelableAlert::class.java)) {
                putParcelable("alert", this@ActionEmptyRootSheetFragmentToAlertsFragment.alert as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelableAlert::class.java)) {
                putSerializable("alert", this@ActionEmptyRootSheetFragmentToAlertsFragment.alert as Serializable)
            } else {
                // Reached only when the type is neither Parcelable nor Serializable, so
                // getArguments throws instead of returning a Bundle.
                throw UnsupportedOperationException(
                    ParcelableAlert::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // Makes the same Parcelable or Serializable choice for the place, under the key
            // "place".
            if (Parcelable::class.java.isAssignableFrom(ParcelablePlace::class.java)) {
                putParcelable("place", this@ActionEmptyRootSheetFragmentToAlertsFragment.place as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelablePlace::class.java)) {
                putSerializable("place", this@ActionEmptyRootSheetFragmentToAlertsFragment.place as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ParcelablePlace::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
        }
}
