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
import pl.obsalix.pogoda.ViewIds
import pl.obsalix.pogoda.menu.AppMenuViewModel.MenuItemType
import pl.obsalix.pogoda.search.SearchCityAdapter
import pl.obsalix.pogoda.search.picker.PickerActions
import pl.obsalix.pogoda.utils.extensions.TouchAreaExpander

/**
 * Renders the side menu. View types are MenuItemType ordinals, and every ordinal the items can
 * produce needs a branch in onCreateViewHolder.
 */
class AppMenuAdapter(
    private val onLocalizeMeClick: () -> Unit,
    private val onItemClick: (MenuClick) -> Unit,
    private val favoritesListener: FavouritesMenuListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by the caller. The setter notifies nothing, so pair each assignment with
     * MenuItemDiffCallback or a notify call.
     */
    var items = listOf<AppMenuViewModel.Item>()

    override fun getItemCount() = items.size

    /**
     * The ordinal is mapped back in onCreateViewHolder, which throws for any ordinal without a
     * branch there.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderViewHolder -> {
                holder.itemView.findViewById<ImageView>(ViewIds.btn_side_menu_close_toolbar_icon)
                    .setOnClickListener {
                        onLocalizeMeClick()
                    }
            }
            is WeatherViewHolder -> {
                // Assumes a WEATHER row always holds an Item.Weather; any other item throws
                // ClassCastException here.
                item as AppMenuViewModel.Item.Weather
                val favorites = item.favorites
                holder.favoritesView.listener = favoritesListener
                val place = item.geoLocation

                val filteredList = PickerActions.filterFavorites(favorites, place, true)

                val isGeoFavorite = (place in favorites)
                // The first row is the current place when one is known, and the localize-me button
                // otherwise. It always precedes the favorites.
                val geoLocation =
                    if (place != null) {
                        SearchCityAdapter.Item(
                            position = place,
                            type = SearchCityAdapter.ItemType.GEO_LOCATION,
                            isFavorite = isGeoFavorite,
                        )
                    } else {
                        SearchCityAdapter.Item(
                            position = null,
                            type = SearchCityAdapter.ItemType.BUTTON_LOCALIZE_ME,
                            isFavorite = isGeoFavorite,
                        )
                    }
                val itemsToShow = ArrayList<SearchCityAdapter.Item>()
                itemsToShow.add(geoLocation)
                itemsToShow.addAll(filteredList)

                val rvFavoriteItems =
                    holder.favoritesView.findViewById<RecyclerView>(ViewIds.rvFavoriteItems)
                if (itemsToShow.isEmpty()) {
                    rvFavoriteItems.isVisible = false
                } else {
                    // The favorites RecyclerView must already have a SearchCityAdapter attached;
                    // otherwise this cast throws.
                    val adapter = rvFavoriteItems.adapter as SearchCityAdapter

                    if (itemsToShow.size > 5) {
                        // More than five entries: offer the toggle that expands the full list
                        val expandFavoritesToggle =
                            ExpandFavouritesToggle(holder.favoritesView, adapter, itemsToShow)

                        holder.favoritesView.findViewById<FrameLayout>(ViewIds.btnExpandFavorites).isVisible =
                            true
                        holder.favoritesView.findViewById<FrameLayout>(ViewIds.btnExpandFavorites)
                            .setOnClickListener {
                                expandFavoritesToggle.execute()
                            }

                        // The expanded flag lives on the holder view and survives rebinding. For
                        // example, 7 entries show all 7 when expanded and the first 5 when
                        // collapsed.
                        if (holder.favoritesView.expanded) {
                            adapter.setItems(
                                shouldPutCurrentLocationFirst = false,
                                items = itemsToShow
                            )
                        } else {
                            adapter.setItems(
                                shouldPutCurrentLocationFirst = false,
                                items = itemsToShow.take(5)
                            )
                        }
                    } else {
                        // Reset so that a recycled holder that was expanded for a longer list does
                        // not stay expanded once the list drops to five or fewer.
                        holder.favoritesView.expanded = false

                        holder.favoritesView.findViewById<FrameLayout>(ViewIds.btnExpandFavorites).isVisible =
                            false
                        // The list has at most five entries here, so take(5) keeps all of them.
                        adapter.setItems(
                            shouldPutCurrentLocationFirst = false,
                            items = itemsToShow.take(5)
                        )
                    }
                }
            }
            is OptionViewHolder -> {
                item as AppMenuViewModel.Item.Option
                // The divider is hidden only on the row at itemCount - 2, the one just before the
                // last row. For example, with 10 rows that is position 8.
                val isDividerHidden = position == itemCount - 2
                with(holder.itemView) {
                    findViewById<TextView>(ViewIds.title).text =
                        item.label
                    setOnClickListener {
                        onItemClick(item.click)
                    }
                    findViewById<View>(ViewIds.divider).isInvisible = isDividerHidden
                }
            }
            is FooterViewHolder -> {
                val accuWeather =
                    holder.itemView.findViewById<TextView>(ViewIds.accuWeather)
                val padding =
                    accuWeather.context.resources.getDimensionPixelSize(R.dimen.xsm)
                val accuWeatherParent = accuWeather.parent as View
                // Deferred with post so the expander runs after binding and layout, not while the
                // row is still being bound.
                accuWeatherParent.post(
                    TouchAreaExpander(
                        subject = accuWeather,
                        parent = accuWeatherParent,
                        padding = padding
                    )
                )
                accuWeather.setOnClickListener {
                    onItemClick(MenuClick.SearchClick)
                }
                holder.itemView.findViewById<ImageView>(ViewIds.airlyIcon).setOnClickListener {
                    onItemClick(MenuClick.AddCityClick)
                }
            }
        }
    }

    /**
     * Each type inflates its own layout with attachToRoot false, because RecyclerView attaches the
     * view itself.
     */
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
                // The weather layout's root must be an ItemMenuFavorites, or this cast throws.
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
                // Reached for any ordinal without a branch above, such as a MenuItemType value
                // added later.
                throw IllegalArgumentException("Unknown viewType $viewType")
            }
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class WeatherViewHolder(val favoritesView: ItemMenuFavorites) :
        RecyclerView.ViewHolder(favoritesView) {

    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Identity is compared by idHash and content by equals. An item that keeps its idHash but
     * changes content is rebound in place instead of being removed and re-inserted.
     */
    class MenuItemDiffCallback(
        private val old: List<AppMenuViewModel.Item>,
        private val newItems: List<AppMenuViewModel.Item>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = old.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            old[oldItemPosition].idHash == newItems[newItemPosition].idHash

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            old[oldItemPosition] == newItems[newItemPosition]
    }
}
