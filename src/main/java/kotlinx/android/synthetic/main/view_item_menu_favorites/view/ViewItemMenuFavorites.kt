package kotlinx.android.synthetic.main.view_item_menu_favorites.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R

/** The views of view_item_menu_favorites that ItemMenuFavorites uses. */
val View.rvFavoriteItems: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvFavoriteItems)!!
