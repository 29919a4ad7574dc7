/*
 * A do-nothing default for a pager card's details click.
 */
package pl.obsalix.pogoda.views.alerts

object AlertPagerEmptyAction: () -> Unit {
    override fun invoke() {}
}
