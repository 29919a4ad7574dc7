/*
 * Immutable view state holding one value; its toString labels it ViewState, not DataViewState.
 */
package pl.obsalix.pogoda

data class DataViewState(val someData: Any) {
    override fun toString() = "ViewState(someData=$someData)"
}
