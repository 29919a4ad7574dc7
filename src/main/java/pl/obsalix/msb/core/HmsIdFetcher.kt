/*
 * Reads the HMS instance ID synchronously when invoked and hands it straight to the success
 * callback.
 */
package pl.obsalix.msb.core

import android.content.Context
import com.huawei.hms.aaid.HmsInstanceId

class HmsIdFetcher(val ctx: Context, val success: (String) -> Unit) : () -> Unit {
    override fun invoke() = fetchInstanceId()

    private fun fetchInstanceId() {
        val id: String = HmsInstanceId.getInstance(ctx).id
        success(id)
    }
}
