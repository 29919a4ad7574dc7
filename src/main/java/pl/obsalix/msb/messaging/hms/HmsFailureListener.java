package pl.obsalix.msb.messaging.hms;

import com.huawei.hmf.tasks.OnFailureListener;

import app.functional.l_2;

/**
 * Wraps a callback so it can be registered on a Huawei task.
 */
public final class HmsFailureListener implements OnFailureListener {

    public final l_2 callback;

    public HmsFailureListener(l_2 callback) {
        this.callback = callback;
    }
}
