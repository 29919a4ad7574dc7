/*
 * Attaches one throwable to another as suppressed, using Throwable.addSuppressed where the
 * platform level allows and the base class otherwise.
 */
package app.suppress

import app.platform.SuppressBase

open class SuppressionHelper : SuppressBase() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When SDK_INT can't be read, as off Android, or is not positive, sdkInt is null and the
        // direct call is used.
        if (SdkIntHolder.sdkInt == null || SdkIntHolder.sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkIntHolder {

        val sdkInt: Int? =
            try {
                val build = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = build.getField("SDK_INT")
                val sdkIntValue = sdkIntField.get(null)
                if (sdkIntValue is Int) sdkIntValue else null
            } catch (e: Throwable) {
                null
            }?.takeIf { it > 0 }
    }
}
