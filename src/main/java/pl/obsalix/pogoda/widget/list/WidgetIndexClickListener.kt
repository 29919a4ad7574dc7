/*
 * Forwards a tapped widget index to the view model as WidgetSelected.
 */
package pl.obsalix.pogoda.widget.list

class WidgetIndexClickListener(val fragment: WidgetsFragment) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        fragment.viewModel.onAction(Event.WidgetSelected(p1))
    }
}
