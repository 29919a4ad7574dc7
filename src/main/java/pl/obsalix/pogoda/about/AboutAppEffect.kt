/*
 * One-shot actions the about screen performs: leave it, or open an email chooser.
 */
package pl.obsalix.pogoda.about

sealed class AboutAppEffect {
    object NavigateBack: AboutAppEffect()
    object ShareApp: AboutAppEffect()
}
