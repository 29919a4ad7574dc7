/*
 * Reads the optional selected date and time for the days detail container out of a navigation
 * Bundle.
 */
package pl.obsalix.pogoda.days.detail.container

import android.os.Bundle
import androidx.navigation.NavArgs

data class ContainerFragmentArgs(
        val selectedDateTime: String? = null
) : NavArgs {
    override fun toString(): String {
        return "DaysDetailContainerFragmentArgs(selectedDateTime=" + selectedDateTime + ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContainerFragmentArgs {
            bundle.setClassLoader(ContainerFragmentArgs::class.java.classLoader)
            // A missing key and a key stored with a null value both give null, matching the
            // constructor default.
            val __selectedDateTime : String?
            if (bundle.containsKey("selectedDateTime")) {
                __selectedDateTime = bundle.getString("selectedDateTime")
            } else {
                __selectedDateTime = null
            }
            return ContainerFragmentArgs(__selectedDateTime)
        }
    }
}
