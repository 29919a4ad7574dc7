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
 * Binds a view model's state and effect LiveData to render and handleEffect for the life of each
 * view.
 */
abstract class MviFragment<STATE, EFFECT, EVENT, ViewModel: BaseViewModel<STATE, EFFECT, EVENT>>(contentLayoutId: Int) : Fragment(contentLayoutId) {

    val viewCache: MutableMap<Any, View> = LinkedHashMap()

    /**
     * The same observer instances are observed again each time the view is recreated.
     */
    private val stateObserver = FragmentObserver(this, 0)
    private val effectObserver = EffectObserver(this, 0)


    abstract fun render(state: STATE)

    abstract fun handleEffect(effect: EFFECT)

    abstract fun getViewModel(): ViewModel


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
        // Extra LiveData and observer pairs from the view model are bound to the view lifecycle
        // too, so they stop with the view.
        getViewModel().observers.forEach {
            it.key.observe(viewLifecycleOwner, it.value as Observer<in Any>)
        }
        // Observing with viewLifecycleOwner detaches these observers when the view is destroyed
        // and rebinds them on the next onCreateView.
        getViewModel().stateLiveData.observe(viewLifecycleOwner, stateObserver)
        getViewModel().effectLiveData.observe(viewLifecycleOwner, effectObserver)
        // Fragment inflates contentLayoutId here.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log("onDestroy ${javaClass.simpleName}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log("onDestroyView ${javaClass.simpleName}")
        // Cached views belong to the destroyed view and must not be returned after it is
        // recreated.
        clearViewCache()
    }
}
