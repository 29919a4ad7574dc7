/*
 * Routes a click to one of two adapters, chosen by the type code. Type 0 casts owner to
 * DetailNavigationAdapter and passes the holder's bindingAdapterPosition, read when the click
 * happens. Any other type casts owner to AppMenuAdapter and forwards the menu option's event. The
 * owner and payload must match the type, or the casts throw.
 */
package pl.obsalix.pogoda.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.menu.AppMenuAdapter
import pl.obsalix.pogoda.menu.MenuViewModel

class AdapterClickListener(
    private val owner: RecyclerView.Adapter<*>,
    private val payload: Any,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (owner as DetailNavigationAdapter).onItemClick(
                    (payload as DetailNavigationAdapter.ItemViewHolder).bindingAdapterPosition
                )
            }
            else -> {
                (owner as AppMenuAdapter).onItemClick((payload as MenuViewModel.MenuItem.Option).event)
            }
        }
    }
}
