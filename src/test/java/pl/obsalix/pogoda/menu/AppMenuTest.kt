/*
 * Drives the side menu of MainActivity. openMenu taps the toolbar's left icon and returns the
 * menu's list, row scrolls a position into view before reading it, and choose walks all rows to
 * click the one labelled with a string resource. Each test starts the app against the local
 * WeatherServer and checks what a menu option changes: favourites shared with the place picker,
 * stored language and theme, and page views sent to a local collector. Other tests cover
 * notification preferences, pinned widgets with their saved configuration, and the activities the
 * remaining options start.
 */
package pl.obsalix.pogoda.menu

import android.app.TimePickerDialog
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Configuration
import androidx.work.WorkManager
import collector.CollectorServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.home.HomeFragment
import pl.obsalix.pogoda.search.PlacePickerTest.Companion.rows
import pl.obsalix.pogoda.search.PlacePickerTest.Companion.title
import pl.obsalix.rodo.RodoActivity
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import pl.obsalix.pogoda.widget.getProviderComponent
import pl.obsalix.pogoda.widget.toWidgetType
import pl.obsalix.pogoda.widget.list.WidgetsFragment
import server.WeatherServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppMenuTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    /**
     * The cast fails if AppMenuFragment is not on top after the click, so a menu that did not open
     * fails here.
     */
    private fun openMenu(activity: MainActivity): RecyclerView {
        activity.findViewById<View>(R.id.appToolbar)!!.findViewById<View>(R.id.leftIcon)!!.performClick()
        StartRunner.idle(1)
        return (StartRunner.top(activity) as AppMenuFragment).requireView().findViewById(R.id.recyclerView)!!
    }

    /** The menu row at [position], scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        // RecyclerView binds only rows near the viewport, so the list is scrolled to the position
        // and laid out first. Otherwise findViewHolderForAdapterPosition returns null and the !!
        // throws.
        list.scrollToPosition(position)
        StartRunner.idle(1)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the side menu and clicks its option [label]. */
    private fun choose(activity: MainActivity, label: Int) {
        // Rows are visited in adapter order, scrolling to each one. first throws
        // NoSuchElementException when no row's title equals the label, and rows without a title
        // view never match.
        val list = openMenu(activity)
        (0 until list.adapter!!.itemCount).asSequence().map { row(list, it) }
            .first { it.findViewById<TextView>(R.id.title)?.text?.toString() == activity.getString(label) }.performClick()
        StartRunner.idle(1)
    }

    private fun click(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        StartRunner.idle(1)
    }

    /** The places the picker lists under its favourites header. */
    private fun pickerFavourites(activity: MainActivity) = rows(activity)
        .dropWhile { it.findViewById<TextView>(R.id.title_header)?.text != activity.getString(R.string.search_favorite_header_title) }
        .drop(1).takeWhile { it.findViewById<View>(R.id.title_header) == null }.map { title(it) }

    @Test
    fun aFavouriteMarkedInThePickerIsListedInTheMenuAndToggledOffThereLeavesThePicker() {
        val activity = StartRunner.startApp()
        activity.showLocalizationPicker(false)
        StartRunner.idle(1)
        val search = activity.findViewById<EditText>(R.id.et_search)!!
        search.setText("Gda")
        StartRunner.idle(2)
        // single requires the "Gda" search to list exactly one place, whose star then marks it as
        // a favourite.
        rows(activity).single().findViewById<View>(R.id.cityFavourite)!!.performClick()
        StartRunner.idle(1)
        search.setText("")
        StartRunner.idle(2)
        // With the query cleared the picker shows its sections again, and the marked place must be
        // the only one under the favourites header.
        assertEquals(listOf("Gdańsk"), pickerFavourites(activity))

        activity.onBackPressedDispatcher.onBackPressed()
        StartRunner.idle(1)
        // Row 1 of the menu holds the favourites in a nested list whose children are the favourite
        // rows as laid out.
        val favourites = row(openMenu(activity), 1).findViewById<RecyclerView>(R.id.rvFavoriteItems)!!
        val gdansk = favourites.children.single { title(it) == "Gdańsk" }
        gdansk.findViewById<View>(R.id.cityFavourite)!!.performClick()
        StartRunner.idle(1)
        // Toggling the star off in the menu empties the stored favourites box itself, not only the
        // menu's list.
        assertEquals(emptyList<Any>(), PogodaService.placeStore.favoritePlaceBox.all)

        activity.onBackPressedDispatcher.onBackPressed()
        activity.showLocalizationPicker(false)
        StartRunner.idle(2)
        // pickerFavourites also returns an empty list when the favourites header is absent, so
        // this holds whether the section is empty or hidden.
        assertEquals(emptyList<String>(), pickerFavourites(activity))
    }

    @Test
    fun languageAndThemeChosenInTheMenuAreStoredAndApplied() {
        val activity = StartRunner.startApp()
        choose(activity, R.string.app_menu_option_language)
        click(activity, R.id.radioBtnUkrainian)
        // The Ukrainian option sets both the UI locale and the API language to "uk".
        assertEquals(listOf("uk", "uk"), listOf(AppPreferences.currentLocale, AppPreferences.currentApiLanguage))
        click(activity, R.id.radioBtnDefault)
        // The default option stores "default" as the locale, while the API language becomes "pl".
        assertEquals(listOf("default", "pl"), listOf(AppPreferences.currentLocale, AppPreferences.currentApiLanguage))

        activity.onBackPressedDispatcher.onBackPressed()
        choose(activity, R.string.app_menu_option_theme)
        activity.findViewById<View>(R.id.radioBtnDark)!!.performClick()
        // The click alone stores theme style 2 and sets AppCompat's night mode to MODE_NIGHT_YES,
        // with no idling needed.
        assertEquals(listOf(2, AppCompatDelegate.MODE_NIGHT_YES), listOf(AppPreferences.themeStyle, AppCompatDelegate.getDefaultNightMode()))
        // AppCompat recreates the activity, whose window needs a frame to come up (frames otherwise wait for the clock).
        ShadowChoreographer.setPaused(false)
        StartRunner.idle(1)
        // The activity is read from the controller again, because recreation has replaced the one
        // started earlier.
        val dark = StartRunner.controller.get()
        for (view in listOf(dark.window.decorView, dark.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)))
            // A luminance below 0.1 means a near-black colour, checked on both the window's decor
            // view and the root of the content. A background that is not a ColorDrawable fails the
            // cast.
            assertTrue(Color.luminance((view.background as ColorDrawable).color) < 0.1f)
    }

    @Test
    fun screensOfTheMenuRecordTheirPageViewsAboutShowsTheVersionAndCopiesThePushTokenAndNotificationSettingsStoreTheirChoices() = CollectorServer(18090).use { collector ->
        val activity = StartRunner.startApp()
        choose(activity, R.string.app_menu_option_about_app)
        assertEquals(activity.getString(R.string.about_app_version_app, "1.2.45"), activity.findViewById<TextView>(R.id.appVersion)!!.text.toString())
        // generateSequence polls lazily. A poll that waits 10 s without a message returns null,
        // which ends the sequence.
        val pages = generateSequence { collector.messages.poll(10, TimeUnit.SECONDS) }.map(::JSONObject)
            .filter { it.getString("Msg_Type") == "PAGE_VIEW" }.map { it.getString("Page_Name") }
        // dropWhile skips events sent before the menu opened, so the menu's page view must be
        // followed directly by the about screen's.
        assertEquals(listOf("Weather App_menu", "Weather App_o_aplikacji"), pages.dropWhile { it != "Weather App_menu" }.take(2).toList())
        // Holding the app icon 10 s copies the push token; without Play services the fetch ends in the app's error path.
        activity.findViewById<View>(R.id.iconApplication)!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The same lambda is the stop condition for idling and the final check; the error text is
        // looked for under the "Pogoda" log tag.
        val failed = { ShadowLog.getLogsForTag("Pogoda").any { "MISSING_INSTANCEID_SERVICE" in it.msg } }
        StartRunner.idleUntil(failed)
        assertTrue(failed())

        activity.onBackPressedDispatcher.onBackPressed()
        choose(activity, R.string.app_menu_option_notification)
        // The value is read first because one click on the row toggles it, whatever it was.
        val warnings = AppPreferences.meteoWarningsNotificationEnabled
        click(activity, R.id.clMeteoWarning)
        click(activity, R.id.clForecastToday)
        // switching a forecast on asks for its time; the time set is what is stored and shown
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(7, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        click(activity, R.id.clForecastTomorrow)
        // Cancelling the dialog for tomorrow leaves no time set, which is stored as an empty
        // string.
        ShadowDialog.getLatestDialog().cancel()
        StartRunner.idle(1)
        // Expected are the warnings flag flipped, "07:30" from updateTime(7, 30) in zero-padded
        // 24-hour form, and "" for the cancelled dialog.
        assertEquals(listOf(!warnings, "07:30", ""), AppPreferences.run {
            listOf(meteoWarningsNotificationEnabled, forecastTodayNotificationTime, forecastTomorrowNotificationTime)
        })
        assertEquals(activity.getString(R.string.notification_settings_notify_at_time, "07:30"),
            activity.findViewById<TextView>(R.id.forecastTodayNotify)!!.text.toString())
    }

    @Test
    fun widgetsFromTheMenuPinTheShownWidgetAndAConfiguredOneIsSavedUnderItsNewId() {
        val activity = StartRunner.startApp()
        // The manifest's startup provider initialises WorkManager on a device; Robolectric runs no provider.
        runCatching { WorkManager.initialize(activity, Configuration.Builder().build()) }
        val widgets = AppWidgetManager.getInstance(activity)
        // The last test of this class leaves this unset and expects the widgets option to show a
        // dialog instead.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        choose(activity, R.string.app_menu_option_widgets)
        // The first item of the widgets list is the shown one, and its configuration gives the
        // provider whose ids are counted below.
        val shown = (StartRunner.top(activity) as WidgetsFragment).viewModel.viewState.items[0].configuration
        val provider = shown.toWidgetType().getProviderComponent(activity)
        click(activity, R.id.addWidgetBtn)
        // The add button pins one widget of that provider at once and returns to home.
        assertEquals(1, widgets.getAppWidgetIds(provider).size)
        assertTrue(StartRunner.top(activity) is HomeFragment)

        // A tap on the shown preview opens its configuration, whose add step pins it.
        choose(activity, R.string.app_menu_option_widgets)
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child, through which
        // the shown page's holder is reached.
        val pages = activity.findViewById<ViewPager2>(R.id.widgetsList)!!.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Idling continues until the configuration fragment is present and reading its viewState
        // succeeds.
        StartRunner.idleUntil { StartRunner.find<WidgetConfigurationFragment2>(activity)?.let { runCatching { it.viewModel.viewState }.isSuccess } == true }
        click(activity, R.id.addWidgetBtn)
        StartRunner.idle(1)
        // The highest id is taken as the one just pinned, and the count of 2 confirms a widget was
        // added to the first.
        val newId = widgets.getAppWidgetIds(provider).max()
        assertEquals(2, widgets.getAppWidgetIds(provider).size)
        // The configuration box is keyed by the widget id as a Long. The saved type, layout and
        // theme ordinal must equal those of the shown preview.
        val saved = PogodaService.widgetStore.configurationBox.get(newId.toLong())
        assertEquals(listOf(shown.widgetTypeInt, shown.widgetCurrentLayoutTypeInt, shown.theme.ordinal), listOf(saved.widgetType, saved.widgetCurrentLayoutType, saved.theme))
        assertTrue(StartRunner.top(activity) is HomeFragment)
    }

    @Test
    fun optionsOfTheMenuOpenTheConsentSettingsTheirPagesAndTellWhenWidgetsCantBePinned() {
        val activity = StartRunner.startApp()
        // nextStartedActivity removes the intent it returns, so each check sees only the activity
        // started by the option just chosen.
        val started = { shadowOf(activity).nextStartedActivity }
        choose(activity, R.string.app_menu_option_rodo)
        assertEquals(RodoActivity::class.java.name, started().component!!.className)
        choose(activity, R.string.app_menu_option_rate_app)
        assertEquals(Intent.ACTION_VIEW, started().action)
        choose(activity, R.string.app_menu_option_recommend_app)
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        choose(activity, R.string.app_menu_option_regulation)
        assertTrue(started().dataString!!.startsWith("https://privacy.example/regulamin"))
        choose(activity, R.string.app_menu_option_permissions)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)

        choose(activity, R.string.app_menu_option_widgets)
        // Pin support is not set on the shadow manager here, so the widgets option leaves the menu
        // on top and shows a dialog.
        assertTrue(StartRunner.top(activity) is AppMenuFragment)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
