package pl.obsalix.pogoda

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.WarsawPlace
import pl.obsalix.pogoda.splash.SplashFragment
import place.Place
import server.WeatherServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command's runner: the weather server stand-in, then the app from its launcher intent,
 * with a screenshot of each screen it reaches in target/screens.
 * Run: mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    @Test
    fun start() {
        val server = WeatherServer.start()
        try {
            val activity = startApp { name, activity -> screenshot(activity, name) }
            idle(2)
            screenshot(activity, "start")
            TAB_IDS.forEach { (name, id) ->
                activity.findViewById<View>(id)!!.performClick()
                idle(3)
                screenshot(activity, name)
            }
        } finally {
            server.stop(0)
        }
    }

    companion object {
        val TAB_IDS = listOf("h240" to R.id.h240Nav, "d45" to R.id.d45Nav, "minutes" to R.id.minutesNav,
            "indicators" to R.id.indicatorsNav, "home" to R.id.homeNav)

        /** The controller of the activity that [startApp] last started (to pause and resume it). */
        lateinit var controller: ActivityController<MainActivity>

        /** Lets the main looper run [seconds] of app time, with real time for the server's replies. */
        fun idle(seconds: Long) {
            repeat((seconds * 10).toInt()) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
            }
        }

        /** The fragment on top of the current navigation host. */
        fun top(activity: FragmentActivity) =
            (activity.supportFragmentManager.primaryNavigationFragment as? NavHostFragment)
                ?.childFragmentManager?.fragments?.lastOrNull()

        /** Runs the main looper, advancing its clock, until [done] holds (at most 20 s). */
        fun idleUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 20_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
            }
        }

        /** The first fragment of type [T] anywhere in the activity's fragment tree. */
        inline fun <reified T : Fragment> find(activity: FragmentActivity): T? =
            all(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull()

        /** Answers the activity's last permission request as the user does. */
        fun answerPermission(activity: Activity, granted: Boolean) {
            val request = shadowOf(activity).lastRequestedPermission
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        }

        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

        /**
         * Starts MainActivity from the launcher intent as a returning user whose current place is
         * [place] (none: a first start, which stops at the welcome screen) and runs it past the splash
         * (consent given, sync done, the notifications step skipped) until a tab shows; [onScreen]
         * sees each screen on the way. A [link] comes as the intent's data.
         */
        fun startApp(place: Place? = WarsawPlace(), link: String? = null, onScreen: (String, Activity) -> Unit = { _, _ -> }): MainActivity {
            // An exception that escapes onto the main thread (a coroutine's, say) fails the test, as it ends the app on a device.
            Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
            place?.let { PogodaService.savePlace(null, it, false) }
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("pl.obsalix.pogoda", MainActivity::class.java.name).setData(link?.let(Uri::parse))
            controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            val activity = controller.get()
            val seen = HashSet<String>()
            for (step in 0 until 120) {
                idle(1)
                val screen = top(activity)?.javaClass?.simpleName ?: continue
                if (seen.add(screen)) onScreen(screen, activity)
                // The consent screen answers as accepted with its defaults.
                shadowOf(activity).nextStartedActivityForResult?.let {
                    shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null)
                }
                // The notifications step of the welcome is skipped.
                activity.findViewById<View>(R.id.buttonSkip)?.takeIf { it.isShown }?.performClick()
                val host = activity.supportFragmentManager.primaryNavigationFragment?.tag
                if (place == null && top(activity) !is SplashFragment || host != null && !host.endsWith("#splash")) break
            }
            return activity
        }

        fun screenshot(activity: Activity, name: String) {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val dir = File("target/screens").apply { mkdirs() }
            File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
