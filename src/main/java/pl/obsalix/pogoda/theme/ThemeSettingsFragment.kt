/*
 * Theme picker screen with three radio buttons and a back icon. Clicks are forwarded to
 * ThemeSettingsViewModel as events. The view model answers with either a new state, which render
 * turns into a checked button, or a NavigateUp effect, which handleViewEffect carries out. Views
 * are found through a cache that is emptied when the view is destroyed.
 */
package pl.obsalix.pogoda.theme

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DoubleIconToolbar

internal class ThemeSettingsFragment : BaseNavigationFragment<ThemeViewState, ThemeViewEffect>(R.layout.fragment_theme_settings) {
    private val viewCache = mutableMapOf<Int, View>()

    fun getCachedView(ids: Int): View? {
        // This uses the fragment's current view, so it returns null before the view exists or
        // after it is gone. Found views are kept until clearViewCache runs.
        return viewCache[ids] ?: view?.findViewById<View>(ids)?.also { viewCache[ids] = it }
    }

    override val viewModel by viewModels<ThemeSettingsViewModel>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache must be cleared here, or a recreated view would be served the old, detached
        // widgets.
        clearViewCache()
    }

    /**
     * Clicks only send events. The checked state comes back through render.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(R.id.toolbar) as DoubleIconToolbar).onLeftIconClicked = {
            viewModel.handleViewEvent(ThemeViewEvent.BackPressed)
        }
        (getCachedView(R.id.radioBtnDefault) as RadioButton).setOnClickListener { viewModel.handleViewEvent(ThemeViewEvent.SelectDefaultTheme) }
        (getCachedView(R.id.radioBtnLight) as RadioButton).setOnClickListener { viewModel.handleViewEvent(ThemeViewEvent.SelectLightTheme) }
        (getCachedView(R.id.radioBtnDark) as RadioButton).setOnClickListener { viewModel.handleViewEvent(ThemeViewEvent.SelectDarkTheme) }
    }

    override fun handleViewEffect(viewEffect: ThemeViewEffect) {
        when (viewEffect) {
            is ThemeViewEffect.NavigateUp -> {
                // Pops this screen through the navigation controller.
                findNavController().navigateUp()
            }
        }
    }

    override fun render(viewState: ThemeViewState) {
        // The values -1, 1 and 2 each check one button. Any other value leaves the checked state
        // as it was.
        when (viewState.style) {
            -1 -> {
                (getCachedView(R.id.radioBtnDefault) as RadioButton).isChecked = true
            }
            1 -> {
                (getCachedView(R.id.radioBtnLight) as RadioButton).isChecked = true
            }
            2 -> {
                (getCachedView(R.id.radioBtnDark) as RadioButton).isChecked = true
            }
        }
    }

    override val configuration = BaseNavigationFragment.Configuration(false, false)
}
