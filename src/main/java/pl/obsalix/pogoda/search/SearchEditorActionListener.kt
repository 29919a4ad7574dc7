/*
 * Handles the keyboard action of the city search field. On IME_ACTION_SEARCH it hides the
 * keyboard, clears focus from the et_search EditText and returns true, so the default action does
 * not run. Any other action returns false.
 */
package pl.obsalix.pogoda.search

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.internal.measurement.AppHelpers
import pl.obsalix.pogoda.R

class SearchEditorActionListener(
    private val context: Context,
    private val searchView: SearchCityView
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var isHandled = false
        // The key event is ignored; only the action id decides the outcome.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppHelpers.hideKeyboard(context)
            (searchView.findCachedViewById(R.id.et_search) as EditText).clearFocus()
            isHandled = true
        }
        return isHandled
    }
}
