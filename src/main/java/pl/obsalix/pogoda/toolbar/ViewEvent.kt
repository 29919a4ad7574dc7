/*
 * The three toolbar clicks the fragment reports to its view model.
 */
package pl.obsalix.pogoda.toolbar

sealed class ViewEvent {
    object LeftIconClicked : ViewEvent()
    object RightIconClicked : ViewEvent()
    object LabelClicked : ViewEvent()
}
