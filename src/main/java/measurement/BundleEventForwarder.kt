/*
 * Forwards events to its target: a missing name is reported through the target's error path and
 * the event is dropped; otherwise a LogEventTask is queued on the target.
 */
package measurement

import android.os.Bundle
import android.text.TextUtils
import com.google.android.gms.measurement.internal.zzkt
import eventlog.EventListener
import eventlog.LogEventTask

internal open class BundleEventForwarder : EventListener {
    @JvmField
    var target: Any?

    // The int argument is not used.
    constructor(target: Any?, variant: Int) {
        this.target = target
    }

    constructor(instance: Any) {
        target = instance
    }

    override fun logEvent(bundle: Bundle?, name: String?) {
        // TextUtils.isEmpty is true for both null and empty names.
        if (TextUtils.isEmpty(name)) {
            val service = target as zzkt
            val runtime = service.l
            if (runtime != null) {
                runtime.zzay().zzd().zzb("AppId not known when logging event", "_err")
            }
            return
        }

        val targetCopy = target as zzkt
        targetCopy.zzaz().zzp(LogEventTask(this, name, bundle))
    }
}
