package kotlinx.android.synthetic.main.fragment_location_picker

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import pl.obsalix.pogoda.R

/** The view of fragment_location_picker that LocationPickerFragment uses. */
val Fragment.snackbarContainer: CoordinatorLayout
    get() = requireView().findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!
