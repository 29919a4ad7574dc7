/*
 * Runs once, just before the next draw: it resets the home graphs, unregisters itself so later
 * frames skip the reset, and lets drawing go ahead.
 */
package pl.obsalix.pogoda.home

import android.view.ViewTreeObserver

class FragmentPreDrawListener(val fragment: HomeFragment) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        HomeFragment.resetGraphs(fragment)
        fragment.requireView().viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
