/*
 * Runs the caller's cancel callback, then dismisses the dialog the given LocationHelper currently
 * holds, if it holds one.
 */
package pl.obsalix.pogoda.location

import android.content.DialogInterface

class CancelClickListener(
    private val onCancel: () -> Unit,
    private val helper: LocationHelper
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onCancel.invoke()
        helper.dialog?.dismiss()
    }
}
