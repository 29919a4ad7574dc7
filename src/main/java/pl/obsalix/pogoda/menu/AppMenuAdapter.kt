/*
 * Binds the side-menu RecyclerView from a list of MenuViewModel.MenuItem rows, using each row's
 * type ordinal as its view type, so getItemViewType and onCreateViewHolder must stay in step with
 * MenuItemType. The weather row fills a nested CitySearchAdapter: first a geo-location entry, or a
 * localize-me button when no place is known, then the filtered favorites, cut to five unless the
 * view is expanded. Header, option and footer rows report clicks through the constructor
 * callbacks, mostly as MenuClick values. MenuItemDiffCallback lets a caller compute updates
 * between an old and a new item list.
 */
package pl.obsalix.pogoda.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.menu.MenuViewModel.MenuItemType
import pl.obsalix.pogoda.search.CitySearchAdapter
import pl.obsalix.pogoda.search.picker.PickerActions
import pl.obsalix.pogoda.utils.extensions.TouchAreaExpander

class AppMenuAdapter(
    private val onLocalizeMeClick: () -> Unit,
    val onItemClick: (MenuClick) -> Unit,
    private val favoritesListener: FavouritesMenuListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Plain property with no setter logic, so assigning a new list does not notify the
     * RecyclerView; the caller has to dispatch the change, for example with MenuItemDiffCallback.
     */
    var items = listOf<MenuViewModel.MenuItem>()

    override fun getItemCount() = items.size

    /**
     * The enum ordinal is the view type, and onCreateViewHolder maps it back by comparing against
     * the same ordinals.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderViewHolder -> {
                // The !! throws at bind time if the header layout lacks this icon.
                holder.itemView.findViewById<ImageView>(R.id.btn_side_menu_close_toolbar_icon)!!
                    .setOnClickListener {
                        onLocalizeMeClick()
                    }
            }
            is WeatherViewHolder -> {
                // Cast check: a WEATHER row whose item is not MenuItem.Weather throws
                // ClassCastException here.
                item as MenuViewModel.MenuItem.Weather
                val favorites = item.favorites
                holder.favoritesView.listener = favoritesListener
                val place = item.geoLocation

                val filteredList = PickerActions.filterFavorites(favorites, place, true)

                // Sets the star state of the first nested entry, whether that entry is a real
                // place or the localize-me button.
                val isGeoFavorite = (place in favorites)
                val geoLocation =
                    if (place != null) {
                        CitySearchAdapter.Item(
                            data = place,
                            itemType = CitySearchAdapter.ItemType.GEO_LOCATION,
                            isFavorite = isGeoFavorite,
                        )
                    } else {
                        CitySearchAdapter.Item(
                            data = null,
                            itemType = CitySearchAdapter.ItemType.BUTTON_LOCALIZE_ME,
                            isFavorite = isGeoFavorite,
                        )
                    }
                // The geo entry always comes first, followed by the filtered favorites in the
                // order they were returned.
                val itemsToShow = ArrayList<CitySearchAdapter.Item>()
                itemsToShow.add(geoLocation)
                itemsToShow.addAll(filteredList)

                val rvFavoriteItems =
                    holder.favoritesView.findViewById<RecyclerView>(R.id.rvFavoriteItems)!!
                if (itemsToShow.isEmpty()) {
                    rvFavoriteItems.isVisible = false
                } else {
                    // The favorites RecyclerView must already have a CitySearchAdapter attached;
                    // otherwise this cast throws.
                    val adapter = rvFavoriteItems.adapter as CitySearchAdapter

                    // Example: the geo entry plus six filtered favorites gives seven entries, so
                    // the toggle is shown and, while collapsed, only the first five reach the
                    // adapter.
                    if (itemsToShow.size > 5) {
                        // More than five entries: offer the toggle that expands the full list
                        val expandFavoritesToggle =
                            ExpandFavouritesToggle(holder.favoritesView, adapter, itemsToShow)

                        // A new toggle and listener are made on each bind, so a click always works
                        // on the current itemsToShow.
                        holder.favoritesView.findViewById<FrameLayout>(R.id.btnExpandFavorites)!!.isVisible =
                            true
                        holder.favoritesView.findViewById<FrameLayout>(R.id.btnExpandFavorites)!!
                            .setOnClickListener {
                                expandFavoritesToggle()
                            }

                        // The expanded flag lives on the recycled view, so it carries over between
                        // binds of the same holder.
                        if (holder.favoritesView.expanded) {
                            adapter.setItems(false, itemsToShow)
                        } else {
                            adapter.setItems(false, itemsToShow.take(5))
                        }
                    } else {
                        // Short lists clear the flag so a reused view does not start expanded when
                        // its list later grows past five.
                        holder.favoritesView.expanded = false

                        holder.favoritesView.findViewById<FrameLayout>(R.id.btnExpandFavorites)!!.isVisible =
                            false
                        adapter.setItems(false, itemsToShow.take(5))
                    }
                }
            }
            is OptionViewHolder -> {
                item as MenuViewModel.MenuItem.Option
                // Hides the divider only on the item two places from the end; with 12 items that
                // is position 10.
                val isDividerHidden = position == itemCount - 2
                with(holder.itemView) {
                    findViewById<TextView>(R.id.title)!!.setText(item.label)
                    setOnClickListener {
                        onItemClick(item.event)
                    }
                    findViewById<View>(R.id.divider)!!.isInvisible = isDividerHidden
                }
            }
            is FooterViewHolder -> {
                val accuWeather =
                    holder.itemView.findViewById<TextView>(R.id.accuWeather)!!
                val padding =
                    accuWeather.context.resources.getDimensionPixelSize(R.dimen.xsm)
                val accuWeatherParent = accuWeather.parent as View
                // Posted to the parent's queue so the expansion runs after the current layout
                // pass, when the text view has bounds; the expansion is R.dimen.xsm in pixels.
                accuWeatherParent.post(
                    TouchAreaExpander(
                        target = accuWeather,
                        parent = accuWeatherParent,
                        expansion = padding
                    )
                )
                accuWeather.setOnClickListener {
                    onItemClick(MenuClick.SearchClick)
                }
                holder.itemView.findViewById<ImageView>(R.id.airlyIcon)!!.setOnClickListener {
                    onItemClick(MenuClick.AddCityClick)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            MenuItemType.HEADER.ordinal -> {
                HeaderViewHolder(
                    inflater.inflate(
                        R.layout.item_app_menu_header,
                        parent,
                        false
                    )
                )
            }
            MenuItemType.WEATHER.ordinal -> {
                // The root of this layout must be an ItemMenuFavorites, otherwise this cast
                // throws.
                WeatherViewHolder(
                    inflater.inflate(
                        R.layout.item_app_menu_weather,
                        parent,
                        false
                    ) as ItemMenuFavorites
                )
            }
            MenuItemType.OPTION.ordinal -> {
                OptionViewHolder(
                    inflater.inflate(
                        R.layout.item_app_menu_option,
                        parent,
                        false
                    )
                )
            }
            MenuItemType.FOOTER.ordinal -> {
                FooterViewHolder(
                    inflater.inflate(
                        R.layout.item_app_menu_footer,
                        parent,
                        false
                    )
                )
            }
            else -> {
                // Reached for any ordinal without a branch above, such as a MenuItemType constant
                // added without a matching layout.
                throw IllegalArgumentException("Unknown viewType $viewType")
            }
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Keeps the root typed as ItemMenuFavorites so binding can set its listener and read or reset
     * its expanded flag.
     */
    inner class WeatherViewHolder(val favoritesView: ItemMenuFavorites) :
        RecyclerView.ViewHolder(favoritesView) {

    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Rows are the same item when their idHash values match, and their contents are the same only
     * when equals holds, so any change that equals notices causes a rebind.
     */
    class MenuItemDiffCallback(
        private val old: List<MenuViewModel.MenuItem>,
        private val newItems: List<MenuViewModel.MenuItem>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = old.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            old[oldItemPosition].idHash == newItems[newItemPosition].idHash

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            old[oldItemPosition] == newItems[newItemPosition]
    }
}
