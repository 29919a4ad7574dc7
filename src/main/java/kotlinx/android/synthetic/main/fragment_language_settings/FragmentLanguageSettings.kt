/*
 * Typed lookups into fragment_language_settings for LanguageSettingsFragment. Each read searches
 * the current fragment view, throws from requireView without a view, and throws at !! when the id
 * is missing.
 */
package kotlinx.android.synthetic.main.fragment_language_settings

import android.widget.RadioButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DoubleIconToolbar

/** The views of fragment_language_settings that LanguageSettingsFragment uses. */
val Fragment.toolbar: DoubleIconToolbar
    get() = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!
/**
 * Each radio button is found by its own id, and its checked state is kept in the view, not in
 * these getters.
 */
val Fragment.radioBtnDefault: RadioButton
    get() = requireView().findViewById<RadioButton>(R.id.radioBtnDefault)!!
val Fragment.radioBtnPolish: RadioButton
    get() = requireView().findViewById<RadioButton>(R.id.radioBtnPolish)!!
val Fragment.radioBtnUkrainian: RadioButton
    get() = requireView().findViewById<RadioButton>(R.id.radioBtnUkrainian)!!
val Fragment.snackbarContainer: CoordinatorLayout
    get() = requireView().findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!
