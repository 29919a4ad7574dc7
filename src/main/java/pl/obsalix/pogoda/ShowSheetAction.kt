/*
 * Collapses the sheet view inside the activity's sheet layout, looking up both views on each call.
 */
package pl.obsalix.pogoda

import pl.obsalix.pogoda.navigation.sheet.SheetLayout
import pl.obsalix.pogoda.navigation.sheet.SheetView

class ShowSheetAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = activity.findViewById<SheetLayout>(R.id.sheetLayout)
        .findViewById<SheetView>(R.id.sheetView)
        .collapse()
}
