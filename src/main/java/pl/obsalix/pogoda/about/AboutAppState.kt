/*
 * Screen state carrying the version name, which defaults to a fixed string literal.
 */
package pl.obsalix.pogoda.about

data class AboutAppState(
        val versionName: String = "1.2.45"
) {
    override fun toString() = "ViewState(versionName=$versionName)"
}
