package kotlinx.android.synthetic.main.fragment_app_menu

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R

/** The views of fragment_app_menu that AppMenuFragment uses. */
val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
