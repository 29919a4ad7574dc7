/*
 * Immutable record of a dynamic link click, holding its timestamp, the optional link and the
 * optional minimum app version, compared by value across all three fields.
 */
package dynamiclink

import android.net.Uri

internal class DynamicLinkData2 (
    val clickTimestamp: Long,
    val link: Uri?,
    val minimumAppVersion: Long?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicLinkData2) return false

        if (clickTimestamp != other.clickTimestamp) return false
        if (link != other.link) return false
        if (minimumAppVersion != other.minimumAppVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = clickTimestamp.hashCode()
        // A null link or minimum version contributes 0, keeping the hash consistent with equals.
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (minimumAppVersion?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DynamicLinkData(clickTimestamp=$clickTimestamp, link=$link, minimumAppVersion=$minimumAppVersion)"
    }


}
