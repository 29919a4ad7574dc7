/*
 * Wraps one untyped target object and implements several callback interfaces over it, each method
 * casting target to the one type it needs. Calling a method whose cast does not match the
 * constructed target throws ClassCastException. The constructors choose that target: any object as
 * given, a list, map or RealConnectionPool picked by an int code, or a RealConnectionPool built on
 * the given TimeUnit.
 */
package app.bridge

import android.os.Bundle
import android.text.TextUtils
import app.analytics.EventListener
import app.concurrent.TaskScheduler
import com.google.android.gms.common.api.internal.zabe
import com.google.android.gms.common.internal.zaj
import com.google.android.gms.internal.measurement.zzr
import com.google.android.gms.measurement.internal.zzfi
import com.google.android.gms.measurement.internal.zzhx
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.android.gms.tasks.TaskCompletionSource
import okhttp3.internal.connection.RealConnectionPool
import java.util.concurrent.TimeUnit

class LogAdapter : zaj, zzr, EventListener, OnTokenCanceledListener {

    val target: Any
    constructor(t: Any) { target = t }
    // 1 holds a list, 6 a connection pool kept alive in minutes, any other value a map
    constructor(i: Int) : this(if (i == 1) ArrayList<Any>() else if (i == 6) RealConnectionPool(TaskScheduler.INSTANCE, TimeUnit.MINUTES) else HashMap<Any, Any>())
    /**
     * The given unit is passed to the pool together with the shared TaskScheduler.INSTANCE.
     */
    constructor(timeUnit: TimeUnit) : this(RealConnectionPool(TaskScheduler.INSTANCE, timeUnit))

    override fun logError(bundle: Bundle?, str: String?) {
        val zzhx = target as zzhx
        // TextUtils.isEmpty treats both null and "" as empty, so only a non-empty str reaches zzF;
        // otherwise the bundle alone goes to zzD.
        if (!TextUtils.isEmpty(str)) zzhx.zzF("auto", "_err", bundle, str)
        else zzhx.zzD("auto", "_err", bundle)
    }

    override fun isConnected() = (target as zabe).isConnected

    // Returns the first value stored under the two keys, or NaN when there is none
    fun getFloat(str: Any, str2: String): Float {
        // Only works when the target is the map built by the int constructor's default branch; the
        // list or pool target throws here. Example: with the map {"a": {"b": [2.5f, 1f]}}, ("a",
        // "b") gives 2.5, and an empty array gives NaN.
        val hashMap = target as HashMap<Any, Any>
        if (hashMap.containsKey(str)) {
            return (hashMap[str] as HashMap<Any, Any>?)?.let { hashMap2 ->
                if (hashMap2.containsKey(str2)) (hashMap2[str2] as FloatArray?)?.let { fArr ->
                    if (fArr.isNotEmpty()) fArr[0] else Float.NaN
                } ?: Float.NaN else Float.NaN
            } ?: Float.NaN
        } else return Float.NaN
    }

    override fun onCanceled() {
        (target as TaskCompletionSource<*>).a.c()
    }

    /**
     * The receiver comes from zzay(), picked by i and, for 2 and 5, by z first and then z2. For
     * example, i=2, z=false, z2=true picks zzd(). The size of list then picks the call: two items
     * go to zzc(str, item0, item1), while empty lists or lists longer than three reach zza(str)
     * with no items.
     */
    override fun zza(i: Int, str: String?, list: List<Any?>, z: Boolean, z2: Boolean) {
        when (i) {
            1 -> (target as zzfi).a.zzay().zzc()
            2 -> (target as zzfi).a.zzay().let {
                if (z) it.zzh()
                else if (!z2) it.zze()
                else it.zzd()
            }
            5 -> (target as zzfi).a.zzay().let {
                if (z) it.zzm()
                else if (!z2) it.zzl()
                else it.zzk()
            }
            4 -> (target as zzfi).a.zzay().zzj()
            else -> (target as zzfi).a.zzay().zzi()
        }.run {
            when (list.size) {
                1 -> zzb(str, list[0])
                2 -> zzc(str, list[0], list[1])
                3 -> zzd(str, list[0], list[1], list[2])
                else -> zza(str)
            }
        }
    }

}
