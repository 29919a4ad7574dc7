/*
 * Resolves a string for a context by returning the advertising identifier that the HMS
 * AdvertisingIdClient reports for that context.
 */
package app.ads

import android.content.Context
import app.ads.api.ContextNameResolver
import com.huawei.hms.ads.identifier.AdvertisingIdClient

object AdvertisingIdProvider : ContextNameResolver {
    override fun resolve(context: Context): String = AdvertisingIdClient.getAdvertisingIdInfo(context).id
}
