package market

import android.content.Context

/**
 * Addresses of the app's store page.
 */
object MarketUtils {
    /** The store page of [appId], for the store app or a browser. */
    fun getMarketUrl(context: Context, appId: String) =
        "https://play.google.com/store/apps/details?id=$appId"
}
