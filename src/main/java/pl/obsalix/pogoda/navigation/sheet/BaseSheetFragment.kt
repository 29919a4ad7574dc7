package pl.obsalix.pogoda.navigation.sheet

import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import logging.AppLogger
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getMainActivity

/**
 * Abstract fragment that serves as a base for all fragments attached
 * in sheet view.
 *
 * @param layoutId
 */
abstract class BaseSheetFragment<ViewStateT, ViewEffectT>(
    @LayoutRes layoutId: Int
) : MviFragment<ViewStateT, ViewEffectT>(layoutId) {

    /**
     * True until the first onResume after each onCreateView.
     */
    private var firstResume = true

    /* Sticky view positioning */
    data class StickyViewMeta(val view: View)

    /**
     * Creates the sticky view of the sheet fragment; there is none by default.
     *
     * @param container the sheet frame layout
     *
     * @return nullable [StickyViewMeta].
     */
    open fun createStickyView(container: FrameLayout): StickyViewMeta? = null

    /*
    * Whether stale view model data should be refreshed when the fragment resumes.
    */
    open val isRefreshOnResume: Boolean = false

    /**
     * Called when requested to refresh the content. The default implementation
     * only logs the refresh.
     */
    open fun refreshContent() {
        AppLogger.log("refreshed " + javaClass.simpleName)
    }

    /**
     * Collapses the parent sheet view.
     */
    fun collapseSheet() {
        (getMainActivity().findCachedView(R.id.sheetLayout) as SheetLayout).closeSheet()
    }

    /**
     * The default implementation is empty.
     */
    open fun onSheetCollapsed() = Unit

    /**
     * Inflates a view with the given layout res id.
     *
     * @param layoutRes Layout res id.
     *
     * @return Inflated view.
     */
    fun inflateView(@LayoutRes layoutRes: Int): View {
        // The throwaway FrameLayout only supplies layout params for the root attributes. With
        // attachToRoot false, the view is never added to it.
        return LayoutInflater.from(requireContext()).inflate(
            layoutRes, FrameLayout(requireContext()), false
        )
    }

    private val viewCache = LinkedHashMap<Int, View>()

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val radius = resources.getDimensionPixelSize(R.dimen.view_sheet_fragment_corner_radius)
        // Reset here so that the first resume of every recreated view skips the refresh.
        firstResume = true
        return (inflater.inflate(R.layout.view_sheet_fragment_root, container, false) as ViewGroup)
            .apply {
                outlineProvider = RoundedOutlineProvider(radius)
                clipToOutline = true
                // The subclass view is nested inside the rounded root, so the outline clip covers
                // all of its content.
                addView(super.onCreateView(inflater, container, savedInstanceState))
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view hierarchy and are dropped with it.
        clearViewCache()
    }

    /**
     * Clears the cached views.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Refreshes the view model's data on a later resume when it has become stale
     * and refreshing on resume is enabled.
     *
     * @see [isRefreshOnResume].
     */
    final override fun onResume() {
        super.onResume()
        if (isRefreshOnResume && !firstResume) {
            with(viewModel) {
                // Refreshes only when strictly more than minuteMillis have passed since
                // lastEventTime. An equal gap does not refresh.
                if (System.currentTimeMillis() - lastEventTime > minuteMillis) {
                    onClearedCallback()
                }
            }
        }

        // Cleared after the check, so the resume straight after view creation never refreshes.
        firstResume = false
    }

    /**
     * Rounded outline view provider used to set the fragment clipping
     * with given radius.
     *
     * @property radius
     */
    class RoundedOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Extending the bottom by radius pushes the lower corners past the view, so only the
            // top corners look rounded. For example, with radius 16 on a 100 px high view, the
            // rect spans 0..116.
            outline.setRoundRect(0, 0, view.width, view.height + radius, radius.toFloat())
        }
    }
}
