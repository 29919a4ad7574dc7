/*
 * One-off effects sent to the fragment; NavigateBack makes it pop the back stack.
 */
package pl.obsalix.pogoda.language

sealed class ViewEffect{
    object NavigateBack : ViewEffect()
}
