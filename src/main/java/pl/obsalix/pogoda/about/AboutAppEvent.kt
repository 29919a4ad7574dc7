/*
 * User actions the about screen forwards to its view model.
 */
package pl.obsalix.pogoda.about

sealed class AboutAppEvent {
    object ToolbarBack: AboutAppEvent()
    object ContactUs: AboutAppEvent()
}
