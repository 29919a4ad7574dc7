/*
 * Typed lookups into fragment_table for DaysTableFragment. Each read searches the fragment's
 * current view by id, so it throws from requireView when there is no view and at !! when the id is
 * missing.
 */
package kotlinx.android.synthetic.main.fragment_table

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.tabs.TableHeader

/** The views of fragment_table that DaysTableFragment uses. */
val Fragment.header: TableHeader
    get() = requireView().findViewById<TableHeader>(R.id.header)!!

val Fragment.recyclerViewTable: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recyclerViewTable)!!

val Fragment.shimmer: ShimmerFrameLayout
    get() = requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)!!
