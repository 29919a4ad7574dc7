/*
 * Feeds a RecyclerView of city search results that mixes plain place rows, a geolocated place with
 * current weather, favorites, section headers, a localize-me button and a spacer row. Callers pass
 * a list of Item values to setItems, which may insert a padding row, diffs the list against the
 * current one and then either animates the change or refreshes everything. The ItemType ordinal
 * serves as the view type, so onCreateViewHolder picks a layout and onBindViewHolder fills it from
 * the same number. ViewHolder reaches back into the adapter's lambdas when wiring clicks.
 */
package pl.obsalix.pogoda.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import place.Place
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.search.view.CurrentWeatherWrapperView

/**
 * The four lambdas are invoked only from click listeners set while binding; showFavoriteButton is
 * read only in onCreateViewHolder, so it affects inflation, not binding.
 */
class CitySearchAdapter(
    private val context: Context,
    val onFavoriteClick: (Place, Boolean, Boolean) -> Unit,
    val onItemClick: (Place) -> Unit,
    val onGeoLocationClick: () -> Unit,
    val onRemoveAllClick: () -> Unit,
    val showFavoriteButton: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list currently shown; setItems replaces it whole, and it becomes the old side of the
     * next diff.
     */
    private var items: List<Item> = listOf()
    /**
     * Loaded once per adapter and shared by every bound row; if getDrawable returns null,
     * setImageDrawable clears the icon.
     */
    private val favoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_24_fav_heart_on)
    private val notFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_24_fav_heart_off)
    /**
     * Format string filled with region and then country for the second text line of each place
     * row.
     */
    private val regionFormat = context.getString(R.string.search_city_region)

    override fun getItemCount() = items.size

    /**
     * Create and bind both map through this ordinal, so reordering ItemType changes the type ids
     * without breaking the match between them.
     */
    override fun getItemViewType(position: Int) = items[position].itemType.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every branch of onCreateViewHolder returns ViewHolder, so this cast holds for all types.
        holder as ViewHolder
        val item = items[position]
        val itemView = holder.itemView

        when (getItemViewType(position)) {
            ItemType.NORMAL.ordinal -> {
                // Place rows require data; a NORMAL, GEO_LOCATION or FAVORITE item with a null
                // place throws here.
                with(item.data!!) {
                    with(itemView) {
                        findViewById<TextView>(R.id.cityTitle)!!.text = city
                        findViewById<TextView>(R.id.cityRegion)!!.text =
                            String.format(regionFormat, region, country)
                        findViewById<ImageView>(R.id.cityFavouriteIcon)!!.setImageDrawable(if (item.isFavorite) favoriteIcon else notFavoriteIcon)
                    }
                    holder.bindPlace(item.data, false, item.isFavorite)
                }
            }
            ItemType.GEO_LOCATION.ordinal -> {
                with(item.data!!) {
                    with(itemView) {
                        // The geolocated row hides its divider, gets the rounded blue background
                        // on its content view and shows both the weather and localize-me groups;
                        // the refresh area starts geolocation again.
                        findViewById<View>(R.id.divider)!!.visibility = View.GONE
                        findViewById<TextView>(R.id.cityTitle)!!.text = city
                        findViewById<TextView>(R.id.cityRegion)!!.text =
                            String.format(regionFormat, region, country)
                        findViewById<ImageView>(R.id.cityFavouriteIcon)!!.setImageDrawable(if (item.isFavorite) favoriteIcon else notFavoriteIcon)
                        findViewById<ConstraintLayout>(R.id.content)!!.setBackgroundResource(R.drawable.bg_blue_rounded)
                        findViewById<Group>(R.id.group_weather)!!.visibility = View.VISIBLE
                        findViewById<Group>(R.id.group_localize_me)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.refresh)!!.setOnClickListener {
                            onGeoLocationClick()
                        }
                        // The cast below requires the inflated root to be a
                        // CurrentWeatherWrapperView, otherwise binding throws ClassCastException.
                        findViewById<ConstraintLayout>(R.id.content)!!.clipToOutline = true
                        (this as CurrentWeatherWrapperView).setData(item.data)
                    }
                    // Clicks go to the content view instead of the whole item, and this is the
                    // only row that passes isForecast as true.
                    holder.bindPlace(
                        this,
                        true,
                        item.isFavorite,
                        itemView.findViewById(R.id.content)
                    )
                }
            }
            ItemType.FAVORITE.ordinal -> {
                with(item.data!!) {
                    with(itemView) {
                        // Favorite rows tint the divider with the content background color and
                        // always show the filled heart, whatever item.isFavorite says.
                        findViewById<View>(R.id.divider)!!.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.backgroundContent
                            )
                        )
                        findViewById<TextView>(R.id.cityTitle)!!.text = city
                        findViewById<TextView>(R.id.cityRegion)!!.text =
                            String.format(regionFormat, region, country)
                        findViewById<ImageView>(R.id.cityFavouriteIcon)!!.setImageDrawable(favoriteIcon)
                        // Here the rounded background goes on the item root, not on the content
                        // view as in the geolocation row.
                        setBackgroundResource(R.drawable.bg_blue_rounded)
                        findViewById<Group>(R.id.group_weather)!!.visibility = View.VISIBLE
                        clipToOutline = true
                        (this as CurrentWeatherWrapperView).setData(item.data)
                    }
                    // this@with is the place receiver, and isFavorite is passed as true regardless
                    // of the item flag.
                    holder.bindPlace(this@with, false, true)
                }
            }
            ItemType.HEADER_LAST_SELECTED.ordinal -> {
                // Only the last-selected header asks for the remove-all button.
                holder.bindHeader(context.getString(R.string.search_last_selected_header_title), true)
            }
            ItemType.HEADER_FAVORITE.ordinal -> {
                holder.bindHeader(context.getString(R.string.search_favorite_header_title), false)
            }
            ItemType.BUTTON_LOCALIZE_ME.ordinal -> {
                with(itemView) {
                    // The whole content area of this row starts geolocation.
                    findViewById<ConstraintLayout>(R.id.content)!!.setOnClickListener {
                        onGeoLocationClick()
                    }
                    findViewById<ConstraintLayout>(R.id.content)!!.clipToOutline = true
                }
            }
            // Padding rows have nothing to bind.
            ItemType.PADDING.ordinal -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // A view type outside the ItemType ordinals reaches the else branch and throws
        // IllegalArgumentException.
        return when (viewType) {
            ItemType.PADDING.ordinal -> {
                val view = inflater.inflate(R.layout.item_search_padding, parent, false)
                ViewHolder(view, this)
            }
            // GEO_LOCATION and FAVORITE share one layout; what differs between them is set at bind
            // time.
            ItemType.GEO_LOCATION.ordinal, ItemType.FAVORITE.ordinal -> {
                val view = inflater.inflate(R.layout.item_list_current_weather_place, parent, false)
                // INVISIBLE keeps the button's space, so text in these rows lines up with rows
                // that show it.
                if (!showFavoriteButton) {
                    view.findViewById<FrameLayout>(R.id.cityFavourite)!!.visibility =
                        View.INVISIBLE
                }
                ViewHolder(view, this)
            }
            ItemType.BUTTON_LOCALIZE_ME.ordinal -> {
                val view = inflater.inflate(R.layout.view_localize_me, parent, false)
                ViewHolder(view, this)
            }
            ItemType.HEADER_FAVORITE.ordinal, ItemType.HEADER_LAST_SELECTED.ordinal -> {
                val view = inflater.inflate(R.layout.item_search_city_header, parent, false)
                ViewHolder(view, this)
            }
            ItemType.NORMAL.ordinal -> {
                val view = inflater.inflate(R.layout.item_list_city, parent, false)
                if (!showFavoriteButton) {
                    view.findViewById<FrameLayout>(R.id.cityFavourite)!!.visibility =
                        View.INVISIBLE
                }
                ViewHolder(view, this)
            }

            else -> throw IllegalArgumentException("This type of item does not exist!")
        }
    }

    fun setItems(animate: Boolean, items: List<Item>) {
        val hasHeader = items.any { it.itemType == ItemType.HEADER_FAVORITE || it.itemType == ItemType.HEADER_LAST_SELECTED }
        val firstNormal = items.indexOfFirst { it.itemType == ItemType.NORMAL }

        // Without headers, a padding row goes in at position 1 once a normal item follows the first one
        val newList = if (!hasHeader && firstNormal >= 1) items.toMutableList().apply {
            // Example: [GEO_LOCATION, NORMAL, NORMAL] with no header gives firstNormal 1, so the
            // result is [GEO_LOCATION, PADDING, NORMAL, NORMAL]; if a NORMAL comes first,
            // firstNormal is 0 and nothing is inserted.
            add(1, Item(null, ItemType.PADDING, false))
        } else {
            items
        }

        // The previous list is the old side of the diff, so the diff runs before the field is
        // replaced; dispatching afterwards needs items to already hold the new list so that counts
        // and binds agree.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(this.items, newList))
        this.items = newList

        if (animate) {
            diffResult.dispatchUpdatesTo(this)
        } else {
            // Without animation the diff result is discarded and every row is rebound.
            notifyDataSetChanged()
        }
    }

    /**
     * Holds the adapter so its listeners can reach the adapter's callbacks.
     */
    class ViewHolder(itemView: View, private val adapter: CitySearchAdapter) :
        RecyclerView.ViewHolder(itemView) {

        fun bindHeader(header: String, showRemoveAll: Boolean) {
            itemView.findViewById<TextView>(R.id.title_header)!!.text = header
            if (showRemoveAll) {
                itemView.findViewById<ImageView>(R.id.button_remove_all)!!.run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        adapter.onRemoveAllClick()
                    }
                }
            }
        }

        /**
         * listener is the view that takes the row click; the favorite frame is looked up inside
         * it, so that view must contain R.id.cityFavourite or the !! throws.
         */
        fun bindPlace(place: Place, isForecast: Boolean, isFavorite: Boolean, listener: View? = null) {
            // Falls back to the whole item when no click target is given
            val target = listener ?: itemView
            target.setOnClickListener {
                adapter.onFavoriteClick(place, isForecast, isFavorite)
            }
            target.findViewById<FrameLayout>(R.id.cityFavourite)!!.setOnClickListener {
                adapter.onItemClick(place)
            }
        }

        companion object {
            const val zero = 0
        }
    }

    /**
     * Ordinals double as view type ids, so the order of these constants matters.
     */
    enum class ItemType {
        BUTTON_LOCALIZE_ME,
        GEO_LOCATION,
        FAVORITE,
        NORMAL,
        HEADER_LAST_SELECTED,
        HEADER_FAVORITE,
        PADDING
    }

    /**
     * The data class equals compares place, type and favorite flag, and areContentsTheSame relies
     * on it; the key ignores the flag, and a PADDING item without a place gets the same key as any
     * other PADDING item.
     */
    data class Item(val data: Place?, val itemType: ItemType, val isFavorite: Boolean) {
        // Identity key built from the item type and the place id
        val key: Long by lazy { "${itemType.name}${data?.id ?: ""}".hashCode().toLong() }
    }

    /**
     * Identity is decided by key and content by full equality, so toggling a favorite on the same
     * place counts as a change in place rather than a remove and insert.
     */
    class DiffCallback(private val oldItems: List<Item>, private val newItems: List<Item>) :
        DiffUtil.Callback() {

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition].key == newItems[newItemPosition].key

        override fun getNewListSize() = newItems.size

        override fun getOldListSize() = oldItems.size

    }
}
