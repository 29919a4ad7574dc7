/*
 * Shows the about screen. The toolbar back icon and the contact button send events to
 * AboutViewModel, whose effects pop the back stack or open an email chooser, and whose state fills
 * the version text. Views are found once by id and cached until the view is destroyed. The
 * application icon hides two gestures: holding it for ten seconds fetches a messaging token, and
 * thirty rapid taps open a debug dialog.
 */
package pl.obsalix.pogoda.about

import android.app.AlertDialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ShareCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.messaging.MessagingHolder
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DoubleIconToolbar

class AboutAppFragment : BaseNavigationFragment<AboutAppState, AboutAppEffect>(R.layout.fragment_about_app) {

    /**
     * Keyed by view id; it must be emptied when the view goes away, or lookups would return views
     * from a destroyed layout.
     */
    val cachedViews = LinkedHashMap<Int, View>()

    override val configuration = BaseNavigationFragment.Configuration(false, false)

    val viewModelDelegate: AboutViewModel by viewModels()

    override val viewModel get() = viewModelDelegate

    // Caches views looked up by id until the view is destroyed.
    fun getCachedView(id: Int): View? {
        val cached = cachedViews[id]
        if (cached != null) return cached
        // When no view exists yet or the id is absent, this returns null without caching, so a
        // later call retries the lookup.
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.toolbar) as DoubleIconToolbar).onLeftIconClicked = {
            viewModelDelegate.handleEvent(AboutAppEvent.ToolbarBack)
        }
        (getCachedView(R.id.buttonContactUs) as Button).setOnClickListener(AboutClickListener(this, 0))
        val applicationIcon = getCachedView(R.id.iconApplication) as CircleImageView
        applicationIcon.setOnTouchListener(object: View.OnTouchListener {
            var job: Job? = null

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Cancels any earlier pending countdown so only one runs per press.
                        job?.cancel()
                        // Runs once the icon has been held for 10 seconds.
                        job = viewLifecycleOwner.lifecycleScope.launch {
                            // Scoped to the view lifecycle, so destroying the view also cancels
                            // the wait.
                            delay(10000L)
                            MessagingHolder.messagingService.fetchToken(requireContext(), RequestTokenLambda(this@AboutAppFragment), LogErrorLambda)
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // nothing.
                    }
                    else -> {
                        // Any action other than down or move, such as lifting the finger or a
                        // cancel, stops the countdown, so releasing before ten seconds skips the
                        // fetch.
                        job?.cancel()

                    }
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // receives the taps.
                return false
            }
        })
        (getCachedView(R.id.iconApplication) as CircleImageView).setOnClickListener(object: View.OnClickListener {

            private var lastClickTime: Long = 0
            private var clickCount = 0

            // Thirty quick taps open the debug menu.
            override fun onClick(view: View?) {
                // A gap over 250 ms restarts the streak; for example, taps at 0, 200 and 500 ms
                // give counts 1, 2 and then 1 again.
                if (System.currentTimeMillis() - lastClickTime > 250) clickCount = 0
                lastClickTime = System.currentTimeMillis()
                if (++clickCount < 30) return
                // After this reset, the next dialog needs another full run of thirty taps.
                clickCount = 0
                // The same holder goes to both the choice listener and the Ok listener; it starts
                // at 0, matching the preselected first item.
                val choice = Ref.IntRef()
                AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle)
                        .setTitle(R.string.debugMenuTitle)
                        .setSingleChoiceItems(requireContext().resources.getStringArray(R.array.debugMenuTypes), 0, DialogClickListener(choice, 0))
                        .setPositiveButton("Ok", EnvironmentSwitchListener(choice, this@AboutAppFragment))
                        .create().show()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun render(state: AboutAppState) {
        (getCachedView(R.id.appVersion) as TextView).text = resources.getString(R.string.about_app_version_app, state.versionName)
    }

    override fun handleViewEffect(effect: AboutAppEffect) {
        when (effect) {
            AboutAppEffect.NavigateBack -> {
                findNavController().popBackStack()
            }
            AboutAppEffect.ShareApp -> {
                // Without an attached activity, the share effect is dropped.
                val activity = activity ?: return

                ShareCompat.IntentBuilder(activity)
                        .setType("message/rfc822")
                        .addEmailTo(getString(R.string.about_app_mail_to))
                        .setSubject(getString(R.string.about_app_mail_subject))
                        .startChooser()
            }
        }
    }

}
