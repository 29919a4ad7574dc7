/*
 * When a dialog is dismissed, reads the object stored on the TextView under jumpingBeansTagId and,
 * if it is an a_2, calls its a method.
 */
package pl.obsalix.pogoda.location;

import android.content.DialogInterface;
import android.widget.TextView;

import pl.obsalix.pogoda.R;

public final class JumpingBeansDismissListener implements DialogInterface.OnDismissListener {

    public final TextView textView;

    public JumpingBeansDismissListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getTag returns null when nothing was stored, and instanceof is false for null, so a
        // missing tag or one of another type skips the call.
        final Object jumpingBeansObject = textView.getTag(R.id.jumpingBeansTagId);
        final net.frakbot.jumpingbeans.a_2 jumpingBeans = jumpingBeansObject instanceof net.frakbot.jumpingbeans.a_2 ? (net.frakbot.jumpingbeans.a_2) jumpingBeansObject : null;
        if (jumpingBeans != null) {
            jumpingBeans.a();
        }
    }
}
