/*
 * View model whose initial state wraps a new plain Any object.
 */
package pl.obsalix.pogoda

import pl.obsalix.pogoda.mvvm.BaseViewModel

class DataViewModel : BaseViewModel<DataViewState, BasePogodaModule, Any>() {
    init {
        viewState = DataViewState(Any())
    }
}
