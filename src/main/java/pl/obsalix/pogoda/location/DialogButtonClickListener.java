/*
 * Dialog button handler whose behavior is fixed at construction. With buttonAction 0 a click does
 * nothing, and with any other value it dismisses the dialog. The index of the clicked button is
 * never read.
 */
package pl.obsalix.pogoda.location;

import android.content.DialogInterface;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

    // 0 leaves the dialog open, any other value dismisses it.
    public final int buttonAction;

    public DialogButtonClickListener(int buttonAction) {
        this.buttonAction = buttonAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (buttonAction) {
            case 0:
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
