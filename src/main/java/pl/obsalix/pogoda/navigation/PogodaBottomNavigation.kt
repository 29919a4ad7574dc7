/*
 * A bottom navigation view that keeps one NavHostFragment per tab in R.id.navHostContainer and
 * switches tabs by attaching one host and detaching the other. setupWithNavController has to run
 * first: it stores the FragmentManager, creates the hosts, maps each graph id to its tab tag and
 * can show a splash host. After that, item selection goes through selectItem, which swaps the
 * attached host and publishes its NavController to the LiveData that setup returns. Only a switch
 * away from the first tab is put on the back stack, so Back from another tab returns there, and a
 * back-stack listener selects the first tab when no entry for it remains.
 */
package pl.obsalix.pogoda.navigation

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import androidx.annotation.NavigationRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import logging.AppLogger
import navigation.BottomNavTab
import pl.obsalix.pogoda.R

class PogodaBottomNavigation(context: Context, attrs: AttributeSet?) :
    BottomNavigationView(context, attrs, 0) {

    /**
     * Holds the controller of the host that is shown; setup returns it and the back-stack listener
     * reads it.
     */
    private val navControllerLiveData = MutableLiveData<NavController>()
    /**
     * Keyed by graph id, but selectItem looks it up with a menu item id, so each tab's menu item
     * id has to equal its graph id.
     */
    private val graphIdToTagMap = SparseArray<String>()
    private lateinit var fragmentManager: FragmentManager
    private var firstFragmentGraphId: Int = 0
    private lateinit var firstFragmentTag: String
    /**
     * Stays at the splash tag until setup attaches a tab host.
     */
    private var currentTag: String = FRAGMENT_TAG_SPLASH
    /**
     * Lets the back-stack listener skip its search while the first tab is shown.
     */
    private var isOnFirstFragment: Boolean = false

    // reselecting a tab returns its graph to the start destination
    private fun setupItemReselected(map: SparseArray<String>) {
        setOnItemReselectedListener { item ->
            val host = fragmentManager.findFragmentByTag(map.get(item.itemId)) as? NavHostFragment
            // With inclusive false, the start destination itself stays on the controller's stack.
            host?.navController?.let { controller ->
                controller.popBackStack(controller.graph.startDestination, false)
            }
        }
    }

    /**
     * Finds the NavHostFragment with the given tag or creates and adds a new one.
     */
    fun findOrCreateNavHost(@NavigationRes navGraphId: Int, tag: String): NavHostFragment {
        // A host that the FragmentManager restored after recreation is reused, so no second host
        // is added under the same tag.
        val fr = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
        if (fr != null) {
            return fr
        }
        val navigationHost = NavHostFragment.create(navGraphId)
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.navHostContainer, navigationHost, tag)
        // commitNow creates the host at once, so setup can read its controller's graph right after
        // this returns.
        transaction.commitNow()
        return navigationHost
    }

    fun selectItem(itemId: Int): Boolean {
        val newlySelectedItemTag = graphIdToTagMap.get(itemId)
        // nothing to do once the state is saved or when the tab is already selected
        if (fragmentManager.isStateSaved || currentTag == newlySelectedItemTag) return false

        // Outside splash this is the first tab's tag and not currentTag, because the inclusive pop
        // below reverses the switch that left the first tab.
        val previousTag = if (currentTag == FRAGMENT_TAG_SPLASH) FRAGMENT_TAG_SPLASH else firstFragmentTag

        if (previousTag == FRAGMENT_TAG_SPLASH) {
            // Runs queued transactions so that the splash host can be found by its tag before it
            // is removed.
            fragmentManager.executePendingTransactions()

            val splashFragment = fragmentManager.findFragmentByTag(previousTag) as NavHostFragment
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(splashFragment)
            fragmentTransaction.commitNow()
        }

        // For example, going from tab B to tab C pops the entry that left the first tab, which
        // reattaches it. The transaction below then detaches the first tab again, attaches C and
        // records a new entry.
        fragmentManager.popBackStack(previousTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val selectedFragment = fragmentManager.findFragmentByTag(newlySelectedItemTag) as NavHostFragment

        // returning from another tab to the first one needs no transaction
        if (currentTag == FRAGMENT_TAG_SPLASH || firstFragmentTag != newlySelectedItemTag) {
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.open_enter,
                R.anim.open_exit,
                R.anim.open_enter,
                R.anim.open_exit
            )
            transaction.attach(selectedFragment)
            transaction.setPrimaryNavigationFragment(selectedFragment)
            // Coming from a tab this is the first host, reattached by the pop; coming from splash
            // the splash host was already removed.
            val oldTabFragment = fragmentManager.findFragmentByTag(previousTag)

            if (oldTabFragment != null) {
                transaction.detach(oldTabFragment)
                // Because every switch pops this entry first, selectItem leaves at most one
                // back-stack entry named after the first tab.
                if (previousTag == firstFragmentTag) {
                    transaction.addToBackStack(firstFragmentTag)
                }
            }
            transaction.setReorderingAllowed(true)
            // This uses commit, not commitNow, because the transaction may be added to the back
            // stack, and commitNow does not allow that.
            transaction.commit()
        }

        currentTag = newlySelectedItemTag
        isOnFirstFragment = newlySelectedItemTag == firstFragmentTag
        navControllerLiveData.value = selectedFragment.navController

        return true
    }

    fun setupWithNavController(
        fragmentManager: FragmentManager,
        useSplash: Boolean
    ): MutableLiveData<NavController> {
        this.fragmentManager = fragmentManager
        // every tab gets its own NavHostFragment; only the selected one stays attached
        var tabIndex = 0
        val tagMap = graphIdToTagMap

        val liveData = navControllerLiveData

        for (tab in tabPages) {
            val fragmentTag = tab.tag
            val navigationHost = findOrCreateNavHost(tab.navigationResId, fragmentTag)

            // The graph id is the key that the menu item id must match.
            val graphId = navigationHost.navController.graph.id

            if (tabIndex == 0) {
                firstFragmentGraphId = graphId
            }
            tagMap.put(graphId, tab.tag)
            // Without splash, only the host of the item already selected in the view is attached.
            // All the other hosts, and every host when splash is used, start detached.
            val canOmitAttach = !useSplash && selectedItemId == graphId

            if (canOmitAttach) {
                liveData.value = navigationHost.navController

                val transaction = this.fragmentManager.beginTransaction()
                transaction.attach(navigationHost)
                transaction.setPrimaryNavigationFragment(navigationHost)
                transaction.commitNow()
                currentTag = tab.tag
            } else {
                val detachTransaction = this.fragmentManager.beginTransaction()
                detachTransaction.detach(navigationHost)
                detachTransaction.commitNow()
            }
            tabIndex++
        }

        if (useSplash) {
            // A splash host left over from recreation is removed, so findOrCreateNavHost builds a
            // new one at its start destination.
            val splashFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SPLASH)
            if (splashFragment != null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(splashFragment)
                transaction.commitNow()
            }

            val splashHost = findOrCreateNavHost(R.navigation.splash, FRAGMENT_TAG_SPLASH)
            liveData.value = splashHost.navController
            val transaction2 = this.fragmentManager.beginTransaction()
            transaction2.attach(splashHost)
            transaction2.setPrimaryNavigationFragment(splashHost)
            transaction2.commitNow()
            currentTag = FRAGMENT_TAG_SPLASH
        }

        // firstFragmentTag is assigned only here, so selectItem and the listener rely on setup
        // having finished.
        firstFragmentTag = tagMap.get(firstFragmentGraphId)
        isOnFirstFragment = currentTag == firstFragmentTag

        // The view does not mark the item as selected when selectItem returns false.
        setOnItemSelectedListener { item -> selectItem(item.itemId) }

        setupItemReselected(tagMap)

        val navigation = this

        fragmentManager.addOnBackStackChangedListener {
            if (!navigation.isOnFirstFragment) {

                var hasFirst = false

                // iterate over backstack ..
                val m = navigation.fragmentManager
                val fTag = navigation.firstFragmentTag

                // The search starts at the top entry; an entry named after the first tab means
                // Back can still return to it.
                for (i in m.backStackEntryCount - 1 downTo 0) {
                    val name = m.getBackStackEntryAt(i).name
                    if (name == fTag) {
                        hasFirst = true
                        break
                    }
                }

                if (!hasFirst) {
                    // navigate to first fragment, if none of backStack frames refers to it
                    navigation.selectedItemId = navigation.firstFragmentGraphId
                }
            }

            // a controller without a destination is sent to its graph
            val nav = navigation.navControllerLiveData.value

            if (nav != null) {
                if (nav.currentDestination == null) {
                    // Navigating to the graph's own id opens it at its start destination.
                    nav.navigate(nav.graph.id, null)
                }
            }
        }

        return navControllerLiveData
    }

    fun navigateToPage(page: BottomNavTab, r: (() -> Unit)?) {
        val current = fragmentManager.primaryNavigationFragment as? NavHostFragment
        val tag = page.tag
        // The primary navigation fragment has to be a NavHostFragment here; otherwise the !!
        // throws.
        val navHostFragment = current!!
        val currTag = navHostFragment.tag
        val currItemId = selectedItemId
        AppLogger.info("switchToPage $tag, currNavHostFragment tag $currTag, currSelectedItemId $currItemId")

        // Only navigate if necessary
        if (navHostFragment.tag != page.tag) {
            // This switches tabs through the selection listener; the callback is posted to the
            // view's queue so it runs after the switch has started.
            selectedItemId = page.id
            post { r?.invoke() }
        } else if (r != null) {
            // Already on that page, so the callback runs at once.
            r.invoke()
        }
    }

    fun getCurrentNav(): Int = selectedItemId

    companion object {
        private const val FRAGMENT_TAG_SPLASH = "bottomNavigation#splash"

        /**
         * The order matters: the graph of the first entry becomes firstFragmentGraphId, the tab
         * that Back returns to.
         */
        val tabPages = listOf(
            BottomNavTab.HOME,
            BottomNavTab.H240,
            BottomNavTab.D45,
            BottomNavTab.MINUTES,
            BottomNavTab.INDICATORS
        )
    }
}
