/*
 * Runs an app-widget configuration screen. Every user action here (the toolbar icon, the add
 * button, the transparency bar, taps on theme or location, pager swipes) is sent to the view model
 * as a ConfigurationEvent, and each ViewState that comes back is drawn in render. One-shot
 * ConfigurationAction effects arrive in handleViewEffect. They can pin a widget through
 * AppWidgetManager, open theme or permission dialogs, launch settings screens, or report to the
 * parent through ConfigurationListener. Results from the activity-result launchers go back to the
 * view model as more events, which closes the loop. The pager adapter, tab mediator and broadcast
 * receiver are set up with the view and released in onDestroyView.
 */
package pl.obsalix.pogoda.widget.configuration.inner

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsEvent.Companion as EventNameFormatter
import app.analytics.ScreenTracker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dialogs.StyledDialogBuilder
import logging.AppLogger
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.WidgetLocationWorker
import pl.obsalix.pogoda.utils.extensions.LazyWidgetIdArgument
import pl.obsalix.pogoda.utils.extensions.getLocationHelper
import pl.obsalix.pogoda.utils.extensions.lazyParcelableArgument
import pl.obsalix.pogoda.views.DoubleIconToolbar
import kotlin.math.roundToInt
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType
import pl.obsalix.pogoda.widget.configuration.AddWidgetReceiver
import pl.obsalix.pogoda.widget.list.WidgetListAdapter
import pl.obsalix.pogoda.widget.getProviderComponent
import pl.obsalix.pogoda.widget.toCurrentDataType
import pl.obsalix.pogoda.widget.toWidgetType
import app.widget.WidgetConfigurationData

class WidgetConfigurationFragment2 : MviFragment<ConfigurationReducer.ViewState, ConfigurationReducer.ConfigurationAction>(R.layout.fragment_widget_inner_configuration) {

    /**
     * Set by the host. Every call goes through ?., so while this is null, dismiss, finish, pin and
     * configuration results are dropped without error.
     */
    var listener: ConfigurationListener? = null

    /**
     * These four values are read lazily from the fragment arguments. The view-model factory below
     * reads all of them, so the arguments must be in place before viewModel is first used.
     */
    private val widgetId: Int by lazy(LazyWidgetIdArgument(this))
    private val widgetType: WidgetType by lazyParcelableArgument("ARGS_WIDGET_TYPE")
    private val widgetTheme: WidgetTheme by lazyParcelableArgument("ARGS_WIDGET_THEME")
    private val currentDataType: WidgetCurrentDataType by lazyParcelableArgument("ARGS_CURRENT_DATA_TYPE")
    private val pagerAdapter = WidgetListAdapter()
    private var indicatorMediator: TabLayoutMediator? = null
    private var isAddReceiverRegistered = false
    override val viewModel: WidgetConfigurationInnerViewModel by viewModels { WidgetViewModelFactory(widgetId, widgetType, currentDataType, widgetTheme) }

    /**
     * Lazy, so requireContext is only called after the fragment is attached.
     */
    private val appWidgetManager by lazy { AppWidgetManager.getInstance(requireContext()) }
    /**
     * The label array is picked by widget family. Its index is used as a WidgetTheme ordinal both
     * in the theme dialog and in render, so the array order must follow the enum order.
     */
    private val themeNames by lazy {
        resources.getStringArray(if (WidgetType.isPollution(widgetType)) R.array.widget_theme_chooser_entries_pollution else R.array.widget_theme_chooser_entries_weather)
    }

    /**
     * Created on first use. It is registered only when a pin is first requested on API 26+, and
     * unregistered in onDestroyView.
     */
    private val widgetAddReceiver by lazy {
        AddWidgetReceiver(LayoutTypeChangeListener(this))
    }

    /**
     * Each launcher only turns its activity result into a view-model event, and the view model
     * decides what follows.
     */
    private val locationSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.process(ConfigurationReducer.ConfigurationEvent.StartLocationSettingsActivityResultEvent)
    }
    private val resolutionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        // Tells the view model whether the resolution screen returned RESULT_OK.
        viewModel.process(ConfigurationReducer.ConfigurationEvent.StartLocationResolutionResultEvent(it.resultCode == Activity.RESULT_OK))
    }
    private val appSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.process(ConfigurationReducer.ConfigurationEvent.StartSettingsActivityResultEvent)
    }
    /**
     * The grant result is not passed on, so the view model gets the same event whether the
     * permission was granted or not.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        viewModel.process(ConfigurationReducer.ConfigurationEvent.AddPermissionResultEvent)
    }
    /**
     * Coming back from the app details screen sends the same event as the permission dialog, so
     * both paths end at one recheck.
     */
    private val backgroundSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.process(ConfigurationReducer.ConfigurationEvent.AddPermissionResultEvent)
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver was never registered, for
     * example below API 26 or when no pin was requested. That case is caught and ignored.
     */
    override fun onDestroyView() {
        try {
            requireContext().unregisterReceiver(widgetAddReceiver)
        } catch (e: IllegalArgumentException) {
        }
        // Clearing the flag lets the next view register the receiver again.
        isAddReceiverRegistered = false
        indicatorMediator?.detach()
        indicatorMediator = null
        // pagerAdapter is a field and outlives the view. Setting the adapter to null unhooks it
        // from this ViewPager2 before the view is destroyed.
        requireView().findViewById<ViewPager2>(R.id.widgetsList)!!.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inflates the default-theme layout of this widget type into an emptied placeholder.
        // render hides widgetLoader on every state, so this preview only shows until the first
        // render.
        requireView().findViewById<FrameLayout>(R.id.widgetLoader)!!.removeAllViews()
        (requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            WidgetType.getLayoutForTheme(widgetType, WidgetTheme.DEFAULT),
            requireView().findViewById(R.id.widgetLoader)
        )

        // Each control only forwards an event, for example PauseEvent for the add button. The
        // reducer decides what each event means.
        requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!.onLeftIconClicked = {
            viewModel.process(ConfigurationReducer.ConfigurationEvent.ClickEvent)
        }
        requireView().findViewById<Button>(R.id.addWidgetBtn)!!.setOnClickListener { viewModel.process(ConfigurationReducer.ConfigurationEvent.PauseEvent) }

        requireView().findViewById<AppCompatSeekBar>(R.id.transparencyProgressBar)!!.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // render sets progress from code, which also calls this method. Without the
                // fromUser check, every render would send its own value back as a new selection.
                if (fromUser) viewModel.process(ConfigurationReducer.ConfigurationEvent.TransparencySelected(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            // Analytics are sent once, when the drag ends. For pollution widgets the last part of
            // the name is the progress alone, such as "40". For weather widgets the current data
            // type of the visible pager page is appended to the progress, with "_" as the
            // separator.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val name = if (WidgetType.isPollution(widgetType))
                    arrayOf(
                        "Widget",
                        "klik",
                        EventNameFormatter.widgetSizeName(widgetType) + "_przezr",
                        seekBar.progress.toString()
                    )
                else
                    arrayOf(
                        "Widget",
                        "klik",
                        EventNameFormatter.widgetSizeName(widgetType) + "_przezr",
                        seekBar.progress.toString() + EventNameFormatter.currentDataTypeName(pagerAdapter.getItem(requireView().findViewById<ViewPager2>(R.id.widgetsList)!!.currentItem).configuration.toCurrentDataType(), "_")
                    )
                // Sends the name parts together with the name built from them. No extra screen
                // data is passed.
                ScreenTracker.sendEventWithScreen(
                    name,
                    EventNameFormatter.buildEventName(name),
                    requireContext(),
                    null
                )
            }
        })

        requireView().findViewById<TextView>(R.id.themeChooser)!!.setOnClickListener { viewModel.process(ConfigurationReducer.ConfigurationEvent.ResumeEvent) }
        requireView().findViewById<TextView>(R.id.txtLocation)!!.setOnClickListener { viewModel.process(ConfigurationReducer.ConfigurationEvent.RefreshEvent) }

        // The adapter must be set before the mediator is attached, because TabLayoutMediator
        // throws if the ViewPager2 has no adapter at attach time.
        requireView().findViewById<ViewPager2>(R.id.widgetsList)!!.adapter = pagerAdapter

        val listIndicatorMediator =
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.listIndicator)!!, requireView().findViewById<ViewPager2>(R.id.widgetsList)!!) { _, _ -> }

        listIndicatorMediator.attach()
        // Kept so onDestroyView can detach it.
        indicatorMediator = listIndicatorMediator

        requireView().findViewById<ViewPager2>(R.id.widgetsList)!!
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Pollution previews differ by theme, so the page reports its theme. Weather
                // previews differ by current data type, so the page reports that instead. This
                // also fires when render moves the pager to a different item.
                override fun onPageSelected(position: Int) {
                    if (WidgetType.isPollution(widgetType))
                        viewModel.process(ConfigurationReducer.ConfigurationEvent.PagerThemeSelected(pagerAdapter.getItem(position).configuration.theme))
                    else
                        viewModel.process(
                            ConfigurationReducer.ConfigurationEvent.PagerCurrentLayoutSelected(pagerAdapter.getItem(position).configuration.toCurrentDataType())
                        )
                }
            })
    }

    override fun handleViewEffect(viewEffect: ConfigurationReducer.ConfigurationAction) {
        when (viewEffect) {
            is ConfigurationReducer.ConfigurationAction.CompleteWidgetConfigurationFromApp -> {
                // Pinning widgets needs API 26. Below that, this action does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The flag keeps repeated pin requests from registering the receiver twice.
                    if (!isAddReceiverRegistered) {
                        isAddReceiverRegistered = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // From API 33, a receiver registered at runtime must state whether it
                            // is exported. NOT_EXPORTED matches the package-scoped broadcast built
                            // below.
                            requireContext().registerReceiver(widgetAddReceiver, IntentFilter("ADD_WIDGET_ACTION"), Context.RECEIVER_NOT_EXPORTED)
                        } else {
                            requireContext().registerReceiver(widgetAddReceiver, IntentFilter("ADD_WIDGET_ACTION"))
                        }
                    }
                    // When the launcher cannot pin widgets, the user sees a toast, the parent is
                    // told, and the null callback skips the pin request.
                    val successCallback: PendingIntent? = if (appWidgetManager.isRequestPinAppWidgetSupported) {
                        val callbackIntent = Intent("ADD_WIDGET_ACTION").apply {
                            action = "ADD_WIDGET_ACTION"
                            // The package is set so the callback broadcast reaches only this app's
                            // registered receiver.
                            setPackage(requireContext().packageName)
                        }

                        PendingIntent.getBroadcast(
                            requireContext(),
                            0,
                            callbackIntent,
                            AddWidgetReceiver.pendingIntentFlags
                        )
                    } else {
                        Toast.makeText(requireContext(), R.string.widget_pinning_not_supported, Toast.LENGTH_SHORT).show()
                        listener?.onPinNotSupported()
                        null
                    }

                    successCallback?.let {
                        // The provider is taken from the widget type carried by the action, not
                        // from the fragment's widgetType argument.
                        val component = viewEffect.widgetType.getProviderComponent(requireContext())
                        appWidgetManager.requestPinAppWidget(
                            component,
                            null,
                            it
                        )
                    }
                }
            }
            ConfigurationReducer.ConfigurationAction.CloseWidget -> {
                listener?.onDismiss()
            }
            is ConfigurationReducer.ConfigurationAction.ShowThemeChooserDialog -> {
                // The current theme is preselected by its ordinal. The chosen index is mapped back
                // through WidgetTheme.values(), then the dialog closes.
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.widget_theme_dialog_title)
                    .setSingleChoiceItems(themeNames, viewEffect.currentTheme.ordinal) { dialog, which: Int ->
                        viewModel.process(ConfigurationReducer.ConfigurationEvent.ThemeSelected(WidgetTheme.values()[which]))
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
            is ConfigurationReducer.ConfigurationAction.ReturnConfigurationToParent -> {
                listener?.onSettingsChanged(viewEffect.configuration)
            }
            is ConfigurationReducer.ConfigurationAction.ShowServiceError -> {
                // The cause is logged and shown in a toast, and then the parent is asked to
                // dismiss.
                AppLogger.logger.error(viewEffect.cause)
                Toast.makeText(requireContext(), getString(R.string.widget_service_error, viewEffect.cause), Toast.LENGTH_SHORT).show()
                listener?.onDismiss()
            }
            ConfigurationReducer.ConfigurationAction.DismissDialog -> {
                listener?.onFinish()
            }
            ConfigurationReducer.ConfigurationAction.SaveConfiguration -> {
                // API 29+ needs background location, while earlier versions only need fine
                // location. With full permission, the save schedules periodic updates and sends
                // StopEvent.
                val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                } else {
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                }
                if (!hasPermission) {
                    val hasLimitedPermission = ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                    // Only the foreground location is granted: ask the user to allow it in the background
                    if (hasLimitedPermission) {
                        // On API 30+ the system supplies the label of its background-location
                        // option. Earlier versions use an app string.
                        val backgroundPermissionOptionLabel: CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            requireContext().packageManager.backgroundPermissionOptionLabel
                        } else {
                            getString(R.string.widget_background_permission_option_label)
                        }
                        val builder = StyledDialogBuilder(requireActivity())
                        builder.title(R.string.widget_location_permission_dialog_title)
                        builder.setMessage(getString(R.string.widget_location_permission_dialog_msg, backgroundPermissionOptionLabel))
                        // Allow sends InitEvent and decline sends RefreshEvent. The view model
                        // chooses the next step in each case.
                        builder.setPositiveButton(R.string.widget_location_permission_positive) { _, _ ->
                            viewModel.process(ConfigurationReducer.ConfigurationEvent.InitEvent)
                        }
                        builder.setNegativeButton(R.string.widget_location_permission_negative) { _, _ ->
                            viewModel.process(ConfigurationReducer.ConfigurationEvent.RefreshEvent)
                        }
                        builder.create().show()
                        // Returning here skips scheduling, so no periodic work starts until the
                        // user answers the dialog. When fine location is not granted either, this
                        // branch is skipped and the save continues as in the granted case.
                        return
                    }
                }
                WidgetLocationWorker.Scheduler.schedulePeriodicWidgetUpdate(requireContext())
                viewModel.process(ConfigurationReducer.ConfigurationEvent.StopEvent)
            }
            ConfigurationReducer.ConfigurationAction.ResetConfiguration -> {
                // If fine location is already granted, the system dialog is asked for the
                // background permission (fine location below API 29). Otherwise the user is sent
                // to the app details screen.
                val context = getLocationHelper().activity
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    permissionLauncher.launch(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Manifest.permission.ACCESS_BACKGROUND_LOCATION else Manifest.permission.ACCESS_FINE_LOCATION
                    )
                } else {
                    val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The package URI opens this app's own details page.
                    settingsIntent.data = Uri.fromParts("package", context.packageName, null)
                    backgroundSettingsLauncher.launch(settingsIntent)
                }
            }
            ConfigurationReducer.ConfigurationAction.CancelConfiguration -> {
                // Retry sends RefreshEvent and decline dismisses the flow through the listener.
                val builder = StyledDialogBuilder(requireActivity())
                builder.title(R.string.widget_pollution_no_data_dialog_title)
                builder.message(R.string.widget_pollution_no_data_dialog_msg)
                builder.setPositiveButton(R.string.widget_pollution_no_data_dialog_positive) { _, _ ->
                    viewModel.process(ConfigurationReducer.ConfigurationEvent.RefreshEvent)
                }
                builder.setNegativeButton(R.string.widget_pollution_no_data_dialog_negative) { _, _ ->
                    listener?.onDismiss()
                }
                val dialog = builder.create()
                // Window attributes are changed on the created dialog before show, so the dialog
                // opens at full width with height fitted to its content.
                dialog.window?.let { window ->
                    window.attributes = window.attributes?.apply {
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                }
                dialog.show()
            }
            is ConfigurationReducer.ConfigurationAction.SetSelectedThemeValues -> {
                // Updates only the theme label and the cover, without a full render. The
                // transparency cover is visible only for COLORED.
                requireView().findViewById<TextView>(R.id.themeChooser)!!.text = themeNames[viewEffect.theme.ordinal]
                requireView().findViewById<View>(R.id.transparencyCover)!!.visibility = if (viewEffect.theme == WidgetTheme.COLORED) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Each state replaces all of the adapter's data and calls notifyDataSetChanged, so every page
     * is rebuilt.
     */
    override fun render(viewState: ConfigurationReducer.ViewState) {

        pagerAdapter.weatherData = viewState.weatherWidgetPreviewData
        pagerAdapter.pollutionData = viewState.pollutionWidgetPreviewData
        pagerAdapter.widgetItems = viewState.adapterItems
        pagerAdapter.notifyDataSetChanged()

        requireView().findViewById<TabLayout>(R.id.listIndicator)!!.isVisible = viewState.viewVisibility.listIndicator
        val currentConfig = viewState.configuration
        // Chooses the page whose configuration matches the current one: by theme for pollution, by
        // layout type for weather. indexOfFirst returns -1 when nothing matches. The jump is made
        // without animation.
        if (WidgetType.isPollution(currentConfig.toWidgetType())) {
            requireView().findViewById<ViewPager2>(R.id.widgetsList)!!.setCurrentItem(viewState.adapterItems.indexOfFirst { it.configuration.theme == currentConfig.theme }, false)
        } else {
            requireView().findViewById<ViewPager2>(R.id.widgetsList)!!.setCurrentItem(viewState.adapterItems.indexOfFirst { it.configuration.widgetCurrentLayoutTypeInt == currentConfig.widgetCurrentLayoutTypeInt }, false)
        }

        requireView().findViewById<Group>(R.id.loader)!!.isVisible = viewState.viewVisibility.loader
        // Hides the placeholder preview that was inflated in onViewCreated.
        requireView().findViewById<FrameLayout>(R.id.widgetLoader)!!.isGone = true

        // The location label always comes from the weather preview data, for pollution widgets
        // too.
        val currentData = viewState.weatherWidgetPreviewData
        requireView().findViewById<TextView>(R.id.txtLocation)!!.apply {
            text = currentData.place.city
            isEnabled = true
        }

        requireView().findViewById<TextView>(R.id.themeChooser)!!.apply {
            isEnabled = true
        }
        // Note the inversion: the theme cover is hidden when themeGroup is true.
        requireView().findViewById<View>(R.id.themeCover)!!.isGone = viewState.viewVisibility.themeGroup
        requireView().findViewById<TextView>(R.id.themeChooser)!!.text = themeNames[currentConfig.theme.ordinal]

        requireView().findViewById<View>(R.id.transparencyCover)!!.visibility = if (currentConfig.theme == WidgetTheme.COLORED) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatSeekBar>(R.id.transparencyProgressBar)!!.apply {
            isClickable = true
            // The bar shows transparency, the inverse of alpha, as a percentage. For example,
            // alpha 0.75 gives 100 - 75 = 25. Rounding gives back the percentage the user set.
            progress = 100 - (currentConfig.alpha * 100).roundToInt()
        }
        // The label reads back the progress just set, so the text and the bar always agree. For
        // example, progress 25 is shown through percentValue as 25.
        requireView().findViewById<TextView>(R.id.transparencyValueTxt)!!.text =
            getString(R.string.percentValue, requireView().findViewById<AppCompatSeekBar>(R.id.transparencyProgressBar)!!.progress)

        requireView().findViewById<Button>(R.id.addWidgetBtn)!!.apply {
            isEnabled = true
        }
    }

    /**
     * Callbacks the host implements to receive the outcome of configuration. They are called only
     * from handleViewEffect and the cancel dialog.
     */
    interface ConfigurationListener {
        fun onFinish()
        fun onPinNotSupported()
        fun onSettingsChanged(configuration: WidgetConfigurationData)
        fun onDismiss()
    }
}
