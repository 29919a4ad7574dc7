package common

/**
 * Small system helpers for the side menu.
 */
object CollectionUtils {
    /**
     * The value of an Android system property such as "ro.miui.ui.version.name"; an empty string
     * when it is unset or can't be read.
     */
    fun getSystemProperty(name: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
