package dialogs

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** The app's dialog builder: an AlertDialog builder with title and message taken by resource id. */
class StyledDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    fun title(@StringRes titleId: Int) = setTitle(titleId)

    fun message(@StringRes messageId: Int) = setMessage(messageId)
}
