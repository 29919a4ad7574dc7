package pl.obsalix.pogoda.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import logging.AppLogger
import java.util.concurrent.TimeUnit

@Suppress("PropertyName")
open class BaseViewModel<STATE, EFFECT, EVENT> : ViewModel() {

    /**
     * One minute in milliseconds: 60000.
     */
    val minuteMillis = TimeUnit.MINUTES.toMillis(1)

    val observers = mutableMapOf<LiveData<*>, Observer<*>?>()

    /**
     * Events may only be processed once [stateLiveData] has an observer.
     */
    fun dispatchViewEvent(event: EVENT) {
        // An event dispatched before any view observes the state fails here instead of only being
        // logged.
        if (!stateLiveData.hasObservers()) {
            throw NoObserverAttachedException()
        }
        AppLogger.log("processing viewEvent: $event")
    }

    fun <T> observe(ld: LiveData<T>, observer: Observer<in T>) {
        // Each LiveData may be registered once; a second call throws IllegalArgumentException and
        // keeps the first observer.
        require(!observers.containsKey(ld)) {
            "Selected LiveData $ld already registered"
        }
        observers[ld] = observer
    }

    private var currentViewState: STATE? = null

    private var currentViewEffect: EFFECT? = null

    /*
     * states and effects are preserved outside of modifying method
     * so that they can be queried multiple times without triggering
     * update mechanism
     */
    var viewState: STATE
        // Throws until setViewState has received a non-null state.
        get() = currentViewState
            ?: throw UninitializedPropertyAccessException("\"viewState\" was queried before being initialized")
        @JvmName("assignViewState")
        set(value) = setViewState(value)

    /**
     * The last effect set; assigning it is [setViewEffect].
     */
    var viewEffect: EFFECT?
        get() = currentViewEffect
        @JvmName("assignViewEffect")
        set(value) = setViewEffect(value)

    val stateLiveData = MutableLiveData<STATE>()

    /**
     * View effects describe events that should be handled only one time.
     * A non-null effect is stored and published through [effectLiveData].
     */
    fun setViewEffect(effect: EFFECT?) {
        AppLogger.log("setting viewEffect : $effect")
        // A null effect is only logged; the stored effect and effectLiveData keep their previous
        // values.
        if (effect != null) {
            currentViewEffect = effect
            effectLiveData.setValue(effect)
        }
    }

    // a non-null state is stored and published through stateLiveData
    fun setViewState(state: STATE?) {
        // A null state is ignored, so getViewState keeps returning the last non-null one. setValue
        // must run on the main thread.
        if (state != null) {
            currentViewState = state
            stateLiveData.setValue(state)
        }
    }

    val effectLiveData = SingleLiveEvent<EFFECT>()

    /**
     * Time of the last successful load; the fragment bases refresh on resume once it is more than
     * [minuteMillis] old.
     */
    @JvmField
    var lastEventTime: Long = 0

    final override fun onCleared() {
        AppLogger.log("onCleared")
    }

    /**
     * The automatic refresh that the fragment bases run on resume when the data is stale.
     */
    open val onClearedCallback: () -> Unit = {}
}
