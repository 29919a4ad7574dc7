/*
 * Hosts a SheetView and a bottom container for the current sheet fragment's sticky view, and
 * drives opening and closing of the sheet. setup must run first so the SheetView has its
 * NavController. After that, openSheet navigates away from the root destination and animates the
 * sheet up, while closeSheet either pops one level or collapses the sheet. Child views are looked
 * up by id once and then memoized.
 */
package pl.obsalix.pogoda.navigation.sheet

import app.analytics.ScreenTracker
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDirections
import logging.AppLogger
import pl.obsalix.pogoda.R

/** Defines view layout where [SheetView] serves as container for the sheet fragments. */
class SheetLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(
    context,
    attrs,
    0
) {

    private val viewCache = LinkedHashMap<Int, View>()

    init {
        // Inflates into this layout and gives SheetView a back-reference, which it reads through
        // the lateinit sheetLayout for background and sticky-view updates.
        LayoutInflater.from(context).inflate(R.layout.view_sheet_layout, this, true)
        (findCachedView(R.id.sheetView) as SheetView).sheetLayout = this
    }

    fun setup(supportFragmentManager: FragmentManager) {
        (findCachedView(R.id.sheetView) as SheetView).setup(supportFragmentManager)
    }

    /**
     * Replaces whatever sticky view is shown; a null meta leaves the container empty.
     */
    fun setStickyView(stickyView: BaseSheetFragment.StickyViewMeta?) {
        (findCachedView(R.id.sheetBottomViewContainer) as FrameLayout).removeAllViews()
        stickyView?.let { (findCachedView(R.id.sheetBottomViewContainer) as FrameLayout).addView(it.view) }
    }

    fun openSheet(navDirections: NavDirections) {
        val sheetView = findCachedView(R.id.sheetView) as SheetView
        val navController = sheetView.navController
        val dest = navController.currentDestination
        // Only navigate when the sheet is showing its root destination
        val isRootDestination = dest != null && dest.id == navController.graph.startDestination
        if (isRootDestination) {
            // Remembers the screen shown before opening so collapse can report it again.
            sheetView.sheetEvent = ScreenTracker.currentScreen
            sheetView.animating = true
            sheetView.sheetLayout.visibility = View.VISIBLE
            navController.navigate(navDirections)
            // Set before the open animation so SheetView.isAnimating returns true, and neither
            // settle nor the spring in onScrollChanged acts during the 250 ms slide to
            // expandedScrollY.
            sheetView.navigating = true
            ObjectAnimator.ofInt(sheetView, "scrollY", sheetView.expandedScrollY).apply {
                duration = 250
                addListener(SheetCollapseAnimatorListener(sheetView))
                start()
            }
            // Registered after navigate, so the immediate callback that
            // addOnDestinationChangedListener makes with the current destination already sees the
            // newly opened one.
            navController.addOnDestinationChangedListener(sheetView.navListener)
        } else {
            AppLogger.log("Can't navigate because current destination is ${navController.currentDestination}")
        }
    }

    fun closeSheet() {
        val sheetView = findCachedView(R.id.sheetView) as SheetView
        val previousDestination = sheetView.navController.previousBackStackEntry?.destination
        // Going back to the root destination hides the sheet instead
        val isPreviousRoot = previousDestination != null &&
            previousDestination.id == sheetView.navController.graph.startDestination
        // When the entry below is the root, the root stays on the back stack and the sheet slides
        // away instead; otherwise exactly one level is popped.
        if (isPreviousRoot) {
            sheetView.collapse()
        } else {
            sheetView.navController.popBackStack()
        }
    }

    /**
     * Only views that were found are stored, so an id with no view is searched again on every
     * call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
