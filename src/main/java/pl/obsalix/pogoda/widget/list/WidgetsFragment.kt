/*
 * Shows a swipeable pager of widget previews with a tab indicator, passes clicks to
 * WidgetsViewModel, and acts on the effects it emits. render fills the adapter from state and
 * hides the shimmer loader. handleViewEffect navigates back, home or to configuration, or asks the
 * launcher to pin the widget on the visible page. Pinning needs API 26 and registers
 * configReceiver once; a broadcast PendingIntent with the same action carries the result to that
 * receiver. onDestroyView unregisters the receiver and clears the flag, so the next view can
 * register it again.
 */
package pl.obsalix.pogoda.widget.list

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_main.bottomNav
import kotlinx.android.synthetic.main.fragment_widgets.*
import navigation.BaseNavigationFragment
import navigation.BaseNavigationFragment.Configuration
import navigation.BottomNavTab
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.widget.configuration.AddWidgetReceiver
import pl.obsalix.pogoda.widget.getProviderComponent
import pl.obsalix.pogoda.widget.toCurrentDataType
import pl.obsalix.pogoda.widget.toWidgetType

class WidgetsFragment : BaseNavigationFragment<WidgetViewState, WidgetViewEffect>(R.layout.fragment_widgets) {

    override val configuration = Configuration(false, false)

    override val viewModel: WidgetsViewModel by viewModels()
    private val widgetsAdapter = WidgetListAdapter()
    /**
     * Lazy, so the same instance is used for register and unregister. onDestroyView may first
     * create it only to unregister it.
     */
    private val configReceiver by lazy {
        AddWidgetReceiver(WidgetIndexClickListener(this))
    }
    /**
     * Stops a repeated Add click from registering configReceiver twice; onDestroyView resets it.
     */
    private var isConfigReceiverRegistered = false

    override fun onDestroyView() {
        // widgetsAdapter lives as long as the fragment, so it is detached before the view goes
        // away.
        widgetsList.adapter = null
        super.onDestroyView()
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught here.
            requireContext().unregisterReceiver(configReceiver)
        } catch (e: IllegalArgumentException) {
            // receiver was not registered
        }
        isConfigReceiverRegistered = false
    }

    /**
     * Compared with each newly selected tab to tell the swipe direction.
     */
    private var lastTabPosition = INITIAL_TAB_INDEX

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.onLeftIconClicked = {
            viewModel.onEvent(WidgetViewEvent.LeftIconClicked)
        }
        widgetsAdapter.onItemClick = viewModel::onClickedWidget
        widgetsList.adapter = widgetsAdapter

        // The empty lambda leaves the tabs without text, so the indicator only marks pages.
        TabLayoutMediator(
            listIndicator,
            widgetsList
        ) { _, _ -> }.attach()

        listIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val selectedTab = tab ?: return
                val newPosition = selectedTab.position
                val oldPosition = lastTabPosition
                // Going from tab 1 to tab 2 sends WIDGET_SWIPE_RIGHT, and from 2 to 1 sends
                // WIDGET_SWIPE_LEFT. The same position sends nothing, but lastTabPosition is still
                // updated.
                when {
                    newPosition > oldPosition -> {
                        ScreenTracker.sendEvent(AnalyticsEvent.WIDGET_SWIPE_RIGHT, requireContext())
                    }
                    newPosition < oldPosition  -> {
                        ScreenTracker.sendEvent(AnalyticsEvent.WIDGET_SWIPE_LEFT, requireContext())
                    }
                }
                lastTabPosition = newPosition
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        addWidgetBtn.setOnClickListener {
            viewModel.onClickedAddWidget()
        }
        ScreenTracker.trackScreen(AppScreen.WIDGETS, requireContext())
    }

    override fun handleViewEffect(effect: WidgetViewEffect) {
        when (effect) {
            WidgetViewEffect.NavigateBack -> {
                findNavController().popBackStack()
            }
            is WidgetViewEffect.NavigateToConfiguration -> {
                // The widget type, data type and theme for the destination all come from the
                // effect's widget configuration.
                com.google.android.play.core.appupdate.ViewHelpers.navigateIfActionExists(
                    findNavController(),
                    ActionWidgetsToWidgetConfiguration(
                        widgetType = effect.widgetConfiguration.toWidgetType(),
                        currentDataType = effect.widgetConfiguration.toCurrentDataType(),
                        widgetTheme = effect.widgetConfiguration.theme
                    )
                )
            }
            is WidgetViewEffect.AddWidget -> {
                // The widget requested is the one on the page now shown in the pager.
                val currentIndex = widgetsList.currentItem
                val widgetType = widgetsAdapter.getItem(currentIndex).configuration.toWidgetType()
                // Pinning through AppWidgetManager needs API 26. On older versions this effect
                // does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val appWidgetManager = AppWidgetManager.getInstance(requireContext())
                    if (!isConfigReceiverRegistered) {
                        isConfigReceiverRegistered = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // From API 33 a runtime receiver must state whether it is exported.
                            // This one is not exported, so only broadcasts sent inside the app
                            // reach it.
                            requireContext().registerReceiver(configReceiver, IntentFilter("ADD_WIDGET_ACTION"), Context.RECEIVER_NOT_EXPORTED)
                        } else {
                            requireContext().registerReceiver(configReceiver, IntentFilter("ADD_WIDGET_ACTION"))
                        }
                    }

                    // This is null when the launcher cannot pin widgets. In that case the user has
                    // already been told and sent home, so no request is made.
                    val pinnedWidgetCallbackIntent = getPinnedCallbackIntent(appWidgetManager)

                    if (pinnedWidgetCallbackIntent != null) {
                        // No extras bundle is passed. The callback broadcast is sent after the
                        // user accepts the pin.
                        appWidgetManager.requestPinAppWidget(
                            widgetType.getProviderComponent(requireContext()),
                            null,
                            pinnedWidgetCallbackIntent
                        )
                    }
                }
            }
            WidgetViewEffect.NavigateHome -> {
                getMainActivity().bottomNav.navigateToPage(BottomNavTab.HOME, NavigateHomeLambda(this))
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getPinnedCallbackIntent(appWidgetManager: AppWidgetManager): PendingIntent? {
        return if (appWidgetManager.isRequestPinAppWidgetSupported) {
            Intent("ADD_WIDGET_ACTION").apply {
                action = "ADD_WIDGET_ACTION"
                setPackage(requireContext().packageName)
            }.let { intent ->
                PendingIntent.getBroadcast(
                    requireContext(),
                    0,
                    intent,
                    AddWidgetReceiver.pendingIntentFlags
                )
            }
        } else {
            // Fallback when pinning is not supported. It shows a short toast, switches to the home
            // tab and returns null.
            Toast
                .makeText(requireContext(), R.string.widget_pinning_not_supported, Toast.LENGTH_SHORT)
                .show()
            getMainActivity().bottomNav.navigateToPage(BottomNavTab.HOME, NavigateHomeLambda(this))
            null
        }
    }

    override fun render(state: WidgetViewState) {
        // The adapter's data is replaced in full from each state, then a full redraw is triggered.
        widgetsAdapter.weatherData = state.weatherData
        widgetsAdapter.pollutionData = state.pollutionData
        widgetsAdapter.widgetItems = state.items
        widgetsAdapter.notifyDataSetChanged()

        // On every render the add button is enabled and the shimmer loader is stopped and hidden.
        addWidgetBtn.isEnabled = true
        loader.stopShimmer()
        loader.visibility = View.GONE
    }

    companion object {
        const val INITIAL_TAB_INDEX = 0
    }
}
