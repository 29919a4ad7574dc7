package app.platform

import app.suppress.SuppressionHelper
import app.random.Random2
import app.random.ThreadLocalRandomProvider

open class PlatformSelector : SuppressionHelper() {

    final override fun createSocket(): Random2 {
        // Below API 34 the sd provider is used; from API 34 on, or with an unknown SDK level, the td one
        return if (SdkVersion.sdkInt != null && SdkVersion.sdkInt!! < 34)
            ThreadLocalRandomProvider()
        else
            app.random2.ThreadLocalRandomProvider()
    }

    internal object SdkVersion {
        // Build.VERSION.SDK_INT read by reflection; null when missing or not positive
        @JvmField
        val sdkInt = try {
            // Reflection keeps this loadable where android.os.Build is absent; any failure yields
            // null, which selects the API 34+ provider.
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (t: Throwable) {
            null
        }.takeIf { sdk -> sdk != null && sdk > 0 }
    }
}
