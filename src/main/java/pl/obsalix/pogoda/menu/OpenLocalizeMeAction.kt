/*
 * Matches the () -> Unit shape of onLocalizeMeClick and sends LocalizeMeClick to the fragment's
 * view model.
 */
package pl.obsalix.pogoda.menu

class OpenLocalizeMeAction(
    private val fragment: AppMenuFragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.handleEvent(MenuClick.LocalizeMeClick)
    }
}
