/*
 * Builds AlertsViewModel by reflection, using its (List, ParcelableAlert, Place) constructor.
 */
package pl.obsalix.pogoda.alert

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import place.Place
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.alert.ParcelableAlert

class AlertsViewModelFactory(
    private val alerts: List<ParcelableAlert>?,
    private val alert: ParcelableAlert,
    place: ParcelablePlace
) : ViewModelProvider.Factory {

    /**
     * Typed as Place to match the constructor parameter looked up in create.
     */
    private val place: Place

    init {
        this.place = place
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // getConstructor throws NoSuchMethodException if no public constructor has exactly these
        // parameter types.
        return modelClass.getConstructor(
            List::class.java,
            ParcelableAlert::class.java,
            Place::class.java
        ).newInstance(alerts, alert, place)
    }
}
