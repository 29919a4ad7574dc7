/*
 * A sheet fragment that inflates fragment_empty_root_sheet, gets a DataViewModel through
 * viewModels(), and ignores every view state and view effect it receives.
 */
package pl.obsalix.pogoda.navigation.sheet

import androidx.fragment.app.viewModels
import pl.obsalix.pogoda.BasePogodaModule
import pl.obsalix.pogoda.DataViewModel
import pl.obsalix.pogoda.DataViewState
import pl.obsalix.pogoda.R

class EmptyRootSheetFragment : BaseSheetFragment<DataViewState, BasePogodaModule>(
    layoutId = R.layout.fragment_empty_root_sheet
) {

    override val viewModel: DataViewModel by viewModels()

    override fun render(viewState: DataViewState) {
        // Intentionally empty.
    }

    override fun handleViewEffect(viewEffect: BasePogodaModule) {
        // Intentionally empty.
    }
}
