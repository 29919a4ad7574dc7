/*
 * Click listener for a theme dialog keyed by id. With 0 it closes the SplashFragment's task and
 * ends the process. Otherwise the clicked row picks a WidgetTheme, and an analytics path is built
 * from the widget type or from the data type of the visible pager page. The event is sent, then
 * the theme goes to the configuration view model before the dialog closes.
 */
package pl.obsalix.pogoda.splash

import android.content.DialogInterface

import androidx.viewpager2.widget.ViewPager2

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.ViewIds
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.widget.WidgetType
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import pl.obsalix.pogoda.widget.toCurrentDataType
import kotlin.system.exitProcess

class SplashThemeDialogListener(private val target: MviFragment, private val id: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (id) {
            0 -> {
                (target as SplashFragment).getMainActivity().finishAffinity()
                // exitProcess(0) follows finishAffinity so the process itself stops right after
                // the activities are finished.
                exitProcess(0)
            }
            else -> {
                // which is the clicked list position and is used directly as an index into
                // WidgetTheme.values(). The dialog rows must therefore follow enum order, and a
                // position past the end throws.
                val theme = WidgetTheme.values()[which]
                val wcFragment = (target as WidgetConfigurationFragment2)

                val path = if (WidgetType.isPollution(wcFragment.widgetType)) {
                    arrayOf(
                        "Widget",
                        "klik",
                        AnalyticsEvent.widgetSizeName(wcFragment.widgetType) + "_konf_motyw",
                        AnalyticsEvent.themeName(theme)
                    )
                } else {
                    // For widget types that are not pollution widgets, the event also names the
                    // data type of the page shown in the widgetsList pager. That data type is
                    // looked up in pagerAdapter by the page's position.
                    val currentIndex = wcFragment.requireView().findViewById<ViewPager2>(
                        ViewIds.widgetsList
                    ).currentItem
                    val currentType =
                        wcFragment.pagerAdapter.getItem(currentIndex).dataType.toCurrentDataType()

                    arrayOf(
                        "Widget",
                        "klik",
                        "konf_motyw",
                        AnalyticsEvent.themeName(theme) + AnalyticsEvent.currentDataTypeName(currentType, "_")
                    )
                }

                ScreenTracker.sendCustomEvent(
                    path,
                    AnalyticsEvent.buildEventName(path),
                    wcFragment.requireContext(),
                    null
                )

                wcFragment.viewModel.dispatch(ConfigurationReducer.ConfigurationEvent.ThemeSelectedEvent(theme))
                dialog.dismiss()
            }
        }
    }
}
