/*
 * Scrolls between hidden, at scrollY 0, and fully open, at expandedScrollY, over a
 * SheetFrameLayout whose blank top equals this view's height. Touch events and nested scrolls from
 * the fragment content update touchActive and scrollDirection. When input ends, settle either
 * collapses the sheet or springs it back open. Every scroll change recomputes the backdrop alpha
 * and the sticky-view offset. It also owns the sheet NavHostFragment, created or reused in setup,
 * whose NavController SheetLayout drives.
 */
package pl.obsalix.pogoda.navigation.sheet

import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.NestedScrollingParent3
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import logging.AppLogger
import pl.obsalix.pogoda.R
import kotlin.math.abs
import kotlin.math.roundToInt

/** Internal [ScrollView] handling animation and scrolling for the containing sheet fragment. */
class SheetView(
    context: Context,
    attrs: AttributeSet?
) : ScrollView(
    context,
    attrs,
    INITIAL_VALUE
), NestedScrollingParent3 {

    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.view_sheet_fragment_corner_radius)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sheet, this, true)
    }

    lateinit var sheetLayout: SheetLayout
    var sheetEvent: AppScreen? = null

    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * True while a finger or a nested scroll is in progress; settle and the automatic spring do
     * nothing while it holds.
     */
    var touchActive = false
    /**
     * True while the open or collapse ObjectAnimator runs; isAnimating includes it so the springs
     * stay off.
     */
    var navigating = false

    /**
     * Stiff spring toward expandedScrollY, started by settle after a release.
     */
    private lateinit var toba: SpringAnimation
    /**
     * Softer spring toward the same target, started from onScrollChanged when the sheet sits below
     * open with no touch.
     */
    private lateinit var tafa: SpringAnimation
    var expandedScrollY = 0
    private var collapseThreshold = 0
    private val backgroundColor: Int =
        ResourcesCompat.getColor(resources, R.color.backgroundSheet, null)
    private val backgroundAlpha = Color.alpha(backgroundColor)
    private var lastTouchY: Float? = null
    private var scrollDirection = ScrollDirection.UNKNOWN
    var animating = false
    lateinit var navController: NavController
    private lateinit var navHostFragment: NavHostFragment
    /**
     * When set, the next onLayout jumps straight to expandedScrollY; collapse clears it.
     */
    var pendingScrollRestore = false
    var currentDestination: NavDestination? = null
    val navListener = SheetDestinationListener(this)

    /**
     * The event is tracked only when ScrollView intercepts it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        super.onInterceptTouchEvent(ev).also { if (it) trackTouch(ev) }

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        super.onTouchEvent(ev).also { trackTouch(ev) }

    /**
     * Both typed overloads delegate to ScrollView's five-argument version, so touch and non-touch
     * scrolls are handled alike.
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        onStartNestedScroll(child, target, axes)

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        onNestedScrollAccepted(child, target, axes)
        touchActive = true
    }

    /**
     * The end of a nested scroll counts as a release and runs settle.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        onStopNestedScroll(target)
        touchActive = false
        settle()
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        onNestedPreScroll(target, dx, dy, consumed)
        // While the inner content would not go above its top and the sheet is not fully open, the
        // sheet takes the whole dy itself, so dragging up opens the sheet before the content
        // scrolls.
        if ((target.scrollY + dy) >= 0 && scrollY < expandedScrollY) {
            consumed[1] = dy
            scrollY += dy
            updateBackgroundAlpha()
        }
        // A negative dy means the finger moves down; a dy of 0 counts as UP.
        scrollDirection = if (dy < 0) {
            ScrollDirection.DOWN
        } else {
            ScrollDirection.UP
        }
    }

    private fun trackTouch(event: MotionEvent) {
        // Only DOWN and MOVE keep the touch active; UP, CANCEL and any other action count as a
        // release.
        touchActive = event.actionMasked.let { it == MotionEvent.ACTION_DOWN || it == MotionEvent.ACTION_MOVE }
        if (!touchActive) {
            settle()
        } else {
            // A decreasing finger y gives UP; the first event after a reset has no previous y and
            // gives UNKNOWN.
            scrollDirection = lastTouchY?.let {
                if (it > event.y) ScrollDirection.UP else ScrollDirection.DOWN
            } ?: ScrollDirection.UNKNOWN
            lastTouchY = event.y
        }
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        super.onLayout(changed, l, t, r, b)

        // Fully open means scrolled past the container's blank top by this view's height plus the
        // corner radius.
        expandedScrollY = measuredHeight + cornerRadius

        // The springs are rebuilt on every layout so that their target follows the current height.
        toba = SpringAnimation(this, DynamicAnimation.SCROLL_Y).apply {
            setSpring(SpringForce(expandedScrollY.toFloat()).apply {
                setDampingRatio(0.75f)
                setStiffness(1500f)
            })
        }
        tafa = SpringAnimation(this, DynamicAnimation.SCROLL_Y).apply {
            setSpring(SpringForce(expandedScrollY.toFloat()).apply {
                setDampingRatio(0.75f)
                setStiffness(200f)
            })
        }
        // E.g. height 1000 and radius 16 give expandedScrollY 1016 and a threshold of 866, so a
        // downward release more than 150 px below open collapses the sheet.
        collapseThreshold = (expandedScrollY - measuredHeight * 0.15f).toInt()
        if (pendingScrollRestore) {
            pendingScrollRestore = false
            scrollY = expandedScrollY
        }
        updateBackgroundAlpha()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The container's sheetViewHeight must be set before super.onMeasure, because
        // SheetFrameLayout reads it while it is measured.
        var container = viewCache[R.id.container]
        if (container == null) {
            container = findViewById(R.id.container)
            if (container != null) {
                viewCache[R.id.container] = container
            }
        }
        (container as SheetFrameLayout).sheetViewHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // With no touch and no animation, any rest below fully open is pulled back up by tafa;
        // fling(0) first replaces ScrollView's own fling.
        if (!touchActive && !isAnimating() && scrollY < expandedScrollY) {
            fling(0)
            tafa.setStartVelocity(-600f)
            tafa.start()
        }
        updateBackgroundAlpha()
    }

    /**
     * navigating counts too, so the ObjectAnimator-driven open and collapse are not disturbed by
     * the springs.
     */
    fun isAnimating(): Boolean = toba.isRunning || tafa.isRunning || navigating

    /**
     * Runs after each sheet destination change: attaches the new fragment's sticky view, and the
     * next layout applies a pending scroll restore.
     */
    fun restoreValues() {
        attachStickyView(this)
        requestLayout()
    }

    fun setup(fm: FragmentManager) {
        // An existing host with this id is reused rather than added again, and commitNow makes
        // navController available as soon as setup returns.
        val ft = fm.beginTransaction()
        navHostFragment = fm.findFragmentById(R.id.sheet_nav_host_fragment)?.let { it as NavHostFragment }
            ?: NavHostFragment.create(R.navigation.sheet).apply {
                ft.add(R.id.sheet_nav_host_fragment, this)
            }
        ft.attach(navHostFragment)
        ft.commitNow()
        navController = navHostFragment.navController
    }

    /**
     * The translation is the distance below fully open. E.g. fullHeight 1016, scrollY 508 and
     * alpha 200 give translation 508 and factor 0.5, so the new alpha is 100. The sticky view
     * slides down by the same 508.
     */
    private fun updateBackgroundAlpha() {
        val fullHeight = measuredHeight + cornerRadius
        // At or above fullHeight the translation is 0, which leaves full alpha and the sticky view
        // in place.
        val translationY = if (scrollY < fullHeight) (fullHeight - scrollY).toFloat() else 0f
        val translationAmount = abs(translationY)
        val alphaAmount = translationAmount / (measuredHeight + cornerRadius)
        val newAlpha = (backgroundAlpha - backgroundAlpha * alphaAmount).roundToInt()
        if (newAlpha < 0 || newAlpha > 255) {
            AppLogger.log("New alpha bad value $newAlpha, $backgroundAlpha, $alphaAmount $translationAmount $measuredHeight $cornerRadius $scrollY $expandedScrollY")
        }
        sheetLayout.setBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, newAlpha))
        (sheetLayout.findCachedView(R.id.sheetBottomViewContainer) as FrameLayout).translationY = translationY
    }

    private fun settle() {
        if (!touchActive && !isAnimating()) {
            // A release collapses the sheet only below the threshold after a downward move; any
            // other position short of open springs back with the stiff spring.
            if (scrollY < collapseThreshold && scrollDirection == ScrollDirection.DOWN) {
                collapse()
            } else if (scrollY < expandedScrollY) {
                fling(0)
                toba.setStartVelocity(expandedScrollY.toFloat())
                toba.start()
            }
        }
        // Direction and last y are cleared on every call, even when nothing is started.
        scrollDirection = ScrollDirection.UNKNOWN
        lastTouchY = null
    }

    fun collapse() {
        // Resets the open-state flags and detaches navListener before the 250 ms slide to scrollY
        // 0; navigating stays true so that settle and tafa stay off during the slide.
        animating = false
        pendingScrollRestore = false
        currentDestination = null
        navController.removeOnDestinationChangedListener(navListener)
        navigating = true
        fling(0)
        ObjectAnimator.ofInt(this, "scrollY", 0).apply {
            duration = 250
            addListener(SheetHideAnimatorListener(this@SheetView))
            start()
        }
        // Reports the screen that was current when openSheet ran, if there was one.
        sheetEvent?.let { ScreenTracker.trackScreen(it, context) }
    }

    /**
     * Treats the nav host's last child fragment as the visible sheet fragment; last() throws when
     * there are no child fragments.
     */
    private val currentSheetFragment: BaseSheetFragment<*, *>
        get() = navHostFragment.childFragmentManager.fragments.last() as BaseSheetFragment<*, *>

    companion object {
        private const val INITIAL_VALUE = 0

        // Clears navigating and tells the visible fragment that the sheet is hidden.
        fun finishCollapse(view: SheetView) {
            view.navigating = false
            view.currentSheetFragment.onSheetCollapsed()
        }

        // Asks the visible fragment for a sticky view built for the bottom container, and installs
        // it through SheetLayout.
        fun attachStickyView(sheetView: SheetView) {
            val bottomViewContainer = sheetView.sheetLayout.findCachedView(R.id.sheetBottomViewContainer) as FrameLayout
            sheetView.sheetLayout.setStickyView(sheetView.currentSheetFragment.createStickyView(bottomViewContainer))
        }
    }

    enum class ScrollDirection {
        UP, DOWN, UNKNOWN
    }
}
