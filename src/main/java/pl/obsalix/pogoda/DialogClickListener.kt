/*
 * One dialog click listener serving two cases by kind. Kind 0 dismisses the dialog held in a Ref,
 * and any other kind hands the clicked dialog to RodoActivity's dismiss handler. The button index
 * is ignored.
 */
package pl.obsalix.pogoda

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import pl.obsalix.rodo.RodoActivity

class DialogClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> (target as Ref.ObjectRef<AlertDialog?>).element?.dismiss()
            else -> (target as RodoActivity).handleErrorDialogDismiss(dialog)
        }
    }
}
