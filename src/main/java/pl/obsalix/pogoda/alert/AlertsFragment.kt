/*
 * Shows alerts in a bottom sheet as a paged list with a tab indicator, backed by an
 * AlertsViewModel built from navigation arguments. Alert taps and the toolbar close icon go to the
 * view model as events. It answers with view states, drawn by render, and with effects, handled by
 * dismissing the sheet or navigating. Analytics are sent alongside: a click event for a tapped
 * alert and a screen view for a selected tab, both chosen by alert type.
 */
package pl.obsalix.pogoda.alert

import alert.AlertType
import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_alerts.*
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.navigation.sheet.BaseSheetFragment
import pl.obsalix.pogoda.views.alerts.AlertsAdapter

class AlertsFragment : BaseSheetFragment<ViewState, AlertEffect>(R.layout.fragment_alerts) {

    private val navArgs by navArgs<AlertsFragmentArgs>()

    /**
     * A tapped weather alert logs the meteo-details event; any other alert logs a day or hour
     * event depending on the view type passed in, or none for other values. The click reaches the
     * view model in every case.
     */
    private val alertsAdapter = AlertsAdapter({
        if (it.type == AlertType.WEATHER) {
            ScreenTracker.sendEvent(AnalyticsEvent.ALERTS_CLICK_METEO_DETAILS, requireContext())
        } else {
            if (navArgs.openAlertFromViewType == "DAY") {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.ALERTS_CLICK_AIR_QUALITY_DAY_DETAILS,
                    requireContext()
                )
            } else if (navArgs.openAlertFromViewType == "HOUR") {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.ALERTS_CLICK_AIR_QUALITY_HOUR_DETAILS,
                    requireContext()
                )
            }
        }
        viewModel.onViewEvent(AlertEvent.OnAlertClick(it))
    }, true)

    /**
     * The factory gets the alerts, the opened alert and the place from the navigation arguments.
     */
    override val viewModel: AlertsViewModel by viewModels {
        AlertsViewModelFactory(navArgs.alerts.toList(), navArgs.alert, navArgs.place)
    }

    companion object {
        const val initialIndex = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alertsList.adapter = alertsAdapter
        // The empty configurator leaves one unlabeled tab per page, so the tab strip only marks
        // the current page.
        TabLayoutMediator(
            listIndicator, alertsList
        ) { _, _ -> }.attach()
        listIndicator
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        // Tab positions index straight into the adapter's alerts; types other than
                        // CAQI and WEATHER track no screen.
                        if (alertsAdapter.alerts[tab.position].type == AlertType.CAQI) {
                            ScreenTracker
                                .trackScreen(AppScreen.AIR_ALERT, requireContext())
                        } else if (alertsAdapter.alerts[tab.position].type == AlertType.WEATHER) {
                            ScreenTracker
                                .trackScreen(AppScreen.METEO_ALERT, requireContext())
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

        toolbar.onLeftIconClicked = {
            viewModel.onViewEvent(AlertEvent.CloseClicked)
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // view goes away.
        alertsList.adapter = null
        super.onDestroyView()
    }

    override fun handleViewEffect(viewEffect: AlertEffect) {
        when (viewEffect) {
            AlertEffect.Dismiss -> collapseSheet()
            AlertEffect.NavigateToAirQuality -> findNavController().navigate(
                AlertsFragmentDirections
                    .actionAlertsFragmentToAirQualityFragment()
            )
            is AlertEffect.NavigateToDailyWeather -> findNavController().navigate(
                AlertsFragmentDirections
                    .actionAlertsFragmentToDailyWeatherFragment(viewEffect.selectedDate.toString())
            )
        }
    }

    override fun render(viewState: ViewState) {
        listIndicator.isVisible =
            viewState.isPageIndicatorVisible
        tvPlace.text = viewState.place.city
        alertsAdapter.updateAlerts(viewState.place.timezoneId, viewState.alerts)
        // Jumps to the selected page without a smooth-scroll animation.
        alertsList.setCurrentItem(viewState.selectedIndex, false)

        // The loader is stopped and hidden on every render, whatever the state.
        loader.stopShimmer()
        loader.isVisible = false
    }
}
