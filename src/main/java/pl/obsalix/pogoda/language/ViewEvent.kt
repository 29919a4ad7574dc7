/*
 * User actions on the language screen that the view model handles.
 */
package pl.obsalix.pogoda.language

sealed class ViewEvent {
    object BackClick : ViewEvent()
    object SelectDefault : ViewEvent()
    object SelectUkrainian : ViewEvent()
    object SelectPolish : ViewEvent()
}
