// Stand-in for MPAndroidChart's utilities (not served): entry order and dp conversion.
package com.github.mikephil.charting.utils

import android.content.res.Resources
import com.github.mikephil.charting.data.Entry

class EntryXComparator : Comparator<Entry> {
    override fun compare(a: Entry, b: Entry) = a.x.compareTo(b.x)
}

object Utils {
    @JvmStatic
    fun convertDpToPixel(dp: Float) = dp * Resources.getSystem().displayMetrics.density
}
