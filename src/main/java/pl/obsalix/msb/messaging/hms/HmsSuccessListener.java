/*
 * Adapts a Kotlin no-argument function to an HMS task success listener: onSuccess ignores the task
 * result and invokes only the callback.
 */
package pl.obsalix.msb.messaging.hms;

import com.huawei.hmf.tasks.OnSuccessListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HmsSuccessListener implements OnSuccessListener {

    public final Function0<Unit> callback;

    public HmsSuccessListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.invoke();
    }
}
