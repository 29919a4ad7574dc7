/*
 * Adapts a Kotlin function to an HMS task failure listener: onFailure passes the exception
 * unchanged to the callback given at construction.
 */
package pl.obsalix.msb.messaging.hms;

import com.huawei.hmf.tasks.OnFailureListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class HmsFailureListener implements OnFailureListener {

    public final Function1<Exception, Unit> callback;

    public HmsFailureListener(Function1<Exception, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        callback.invoke(e);
    }
}
