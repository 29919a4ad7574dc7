package pl.obsalix.msb.messaging.hms;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Wraps a callback so it can be registered on a Huawei task.
 */
public final class HmsSuccessListener implements OnSuccessListener {

    public final pd.a_2 callback;

    public HmsSuccessListener(pd.a_2 callback) {
        this.callback = callback;
    }
}
