/*
 * Shows the language settings screen with three radio buttons and passes user input to
 * LanguageSettingsViewModel. Each click logs an analytics event, sends the matching ViewEvent and
 * then shows a snackbar through the notifier. render checks the button whose locale code matches
 * the state, and handleViewEffect pops the back stack.
 */
package pl.obsalix.pogoda.language

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import app.icons.LanguageChangeNotifier
import kotlinx.android.synthetic.main.fragment_language_settings.*
import locale.Language
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.R

internal class LanguageSettingsFragment :
    BaseNavigationFragment<ViewState, ViewEffect>(R.layout.fragment_language_settings) {

    override val viewModel: LanguageSettingsViewModel by viewModels()

    override val configuration = Configuration(false, false)

    /**
     * Null until onViewCreated builds it and again after onDestroyView; the listeners call it with
     * ?. so a click outside that window shows nothing.
     */
    var snackbarHelper: LanguageChangeNotifier? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.onLeftIconClicked = {
            viewModel.onViewEvent(ViewEvent.BackClick)
        }
        radioBtnDefault.setOnClickListener {
            ScreenTracker.sendEvent(AnalyticsEvent.LANGUAGE_CLICK_DEFAULT, requireContext())
            viewModel.onViewEvent(ViewEvent.SelectDefault)
            snackbarHelper?.showSnackbar()
        }
        radioBtnPolish.setOnClickListener {
            ScreenTracker.sendEvent(AnalyticsEvent.LANGUAGE_CLICK_POLISH, requireContext())
            viewModel.onViewEvent(ViewEvent.SelectPolish)
            snackbarHelper?.showSnackbar()
        }
        radioBtnUkrainian.setOnClickListener {
            ScreenTracker.sendEvent(AnalyticsEvent.LANGUAGE_CLICK_UKRAINIAN, requireContext())
            viewModel.onViewEvent(ViewEvent.SelectUkrainian)
            snackbarHelper?.showSnackbar()
        }
        // Built after the listeners are set, which works because they only run on a later click,
        // when this field is already assigned.
        snackbarHelper = LanguageChangeNotifier(
            snackbarContainer,
            requireContext()
        )
    }

    override fun handleViewEffect(viewEffect: ViewEffect) {
        when (viewEffect) {
            ViewEffect.NavigateBack -> findNavController().popBackStack()
        }
    }

    override fun render(viewState: ViewState) {
        // Compares locale code strings; a code matching none of the three leaves every button as
        // it was.
        when (viewState.language) {
            Language.UKRAINIAN.localeCode -> radioBtnUkrainian.isChecked =
                true
            Language.POLISH.localeCode -> radioBtnPolish.isChecked =
                true
            Language.DEFAULT.localeCode -> radioBtnDefault.isChecked =
                true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the notifier built on this view's snackbarContainer so it is not kept past the
        // view.
        snackbarHelper = null
    }
}
