/*
 * Base fragment that ties a view model's state and effect streams to render and handleViewEffect,
 * along with any extra observers the view model lists. The wiring happens each time a view is
 * created. All subscriptions use viewLifecycleOwner, so they end when the view is destroyed and
 * are added again on the next onCreateView. onDestroyView then clears the view cache.
 */
package pl.obsalix.pogoda

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import pl.obsalix.pogoda.mvvm.BaseViewModel
import logging.AppLogger

/**
 * Binds a view model's state and effect LiveData to render and handleViewEffect for the life of each
 * view.
 */
abstract class MviFragment<STATE, EFFECT>(contentLayoutId: Int) : Fragment(contentLayoutId) {

    private val viewCache: MutableMap<Any, View> = LinkedHashMap()

    private val stateObserver = Observer<STATE> { render(it) }
    private val effectObserver = Observer<EFFECT> {
        AppLogger.log("observed viewEffect : $it")
        handleViewEffect(it)
    }


    abstract fun render(state: STATE)

    abstract fun handleViewEffect(effect: EFFECT)

    abstract val viewModel: BaseViewModel<STATE, EFFECT, *>


    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log("onCreate ${javaClass.simpleName}")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogger.log("onCreateView ${javaClass.simpleName}")
        viewModel.observers.forEach {
            // The unchecked cast lets each stored observer accept any value; a type mismatch shows
            // up only when a value arrives.
            it.key.observe(viewLifecycleOwner, it.value as Observer<in Any>)
        }
        viewModel.stateLiveData.observe(viewLifecycleOwner, stateObserver)
        viewModel.effectLiveData.observe(viewLifecycleOwner, effectObserver)
        // Returns the view that the Fragment superclass inflates from contentLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log("onDestroy ${javaClass.simpleName}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log("onDestroyView ${javaClass.simpleName}")
        clearViewCache()
    }
}
