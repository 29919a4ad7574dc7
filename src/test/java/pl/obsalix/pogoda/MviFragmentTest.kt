/*
 * Checks that MviFragment renders its view model's state again for every new view but handles a
 * view effect only once. CountingFragment records each render and effect call so they can be
 * counted after a detach and attach.
 */
package pl.obsalix.pogoda

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pl.obsalix.pogoda.mvvm.BaseViewModel

class CountingViewModel : BaseViewModel<String, String, Any>()

class CountingFragment : MviFragment<String, String>(R.layout.fragment_empty_root_sheet) {
    override val viewModel: CountingViewModel by viewModels()
    val rendered = mutableListOf<String>()
    val effects = mutableListOf<String>()
    override fun render(state: String) { rendered += state }
    override fun handleViewEffect(effect: String) { effects += effect }
}

@RunWith(RobolectricTestRunner::class)
class MviFragmentTest {

    @Test
    fun stateIsRenderedAgainForANewViewButAnEffectIsHandledOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CountingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // Both are set after the first view exists, so each reaches that view first.
        fragment.viewModel.viewState = "loaded"
        fragment.viewModel.viewEffect = "navigate"
        ShadowLooper.idleMainLooper()

        // detach and attach destroy and recreate the view, so both observers are bound again
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        ShadowLooper.idleMainLooper()

        // Once for the first view and once more for the recreated one.
        assertEquals(listOf("loaded", "loaded"), fragment.rendered)
        // The effect is not delivered again to the recreated view.
        assertEquals(listOf("navigate"), fragment.effects)
    }
}
