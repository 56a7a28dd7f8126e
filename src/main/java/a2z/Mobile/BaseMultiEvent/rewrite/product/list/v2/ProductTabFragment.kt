/*
 * Hosts two tabs, one listing all products and one listing product types, in a view pager, and
 * logs analytics whenever a tab is shown. trackPage runs once for the first tab when the view is
 * created, then from the page-selected listener on each later selection. It reads the current
 * screen before replacing it, which tells apart a switch between the two tabs from an arrival from
 * another screen, and it picks the event's referrer from that. The pager adapter builds fragments
 * and titles by position, and treats any position other than 0 as the product types tab.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.addOnPageSelectedListener
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_tab_pager.*

class ProductTabFragment: Fragment() {
    private val analytics = AppContainer.get().analytics
    private val eventTracker = AppContainer.get().eventTracker
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The first page is tracked here; the listener below handles the pages selected after it.
        trackPage(0)

        viewPager.adapter = TabPagerAdapter(childFragmentManager)
        viewPager.addOnPageSelectedListener {
            trackPage(it)
        }

        // The tabs are built from the pager adapter's count and titles, so the adapter has to be
        // set first.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setBackgroundColor(AppContainer.get().themeColor)
    }

    private fun trackPage(position: Int) {
        val currentScreen = AppContainer.get().analytics.currentScreen
        // Read before trackScreen below overwrites it. This is true when the user moves between
        // the two product tabs.
        val ignoreDuplicateEvent = currentScreen == "ProductList" || currentScreen == "ProductTypeList"

        // Position 0 is logged as "ProductList" and any other position as "ProductTypeList";
        // category and label use the same mapping.
        analytics.trackScreen(when (position) {
            0 -> "ProductList"
            else -> "ProductTypeList"
        })

        val eventBuilder = AnalyticsEventBuilder.create()
                .action("Load")
                .category(when (position) {
                    0 -> "ProductList"
                    else -> "ProductTypeList"
                })
                .label(when (position) {
                    0 -> "ProductList"
                    else -> "ProductTypeList"
                })

        // The passed-in referrer is only used when the current screen is not already a product tab.
        val referrer = getArgumentExtra<String>("referrer")
        // For example, opening the screen with referrer "Home" gives "Home". Moving from tab 0 to
        // tab 1 gives "ProductList", the other tab. With no referrer argument the other tab's name
        // is used even on the first load.
        if (referrer != null && !ignoreDuplicateEvent) {
            eventBuilder.referrer(referrer)
        } else {
            eventBuilder.referrer(when (position) {
                0 -> "ProductTypeList"
                else -> "ProductList"
            })
        }

        analytics.track(eventBuilder.build())

        // Position 0 sends "PRODUCT_LIST" and any other position sends "ProductTypeList"; the
        // other arguments are the same for both tabs.
        eventTracker.trackEvent("", when (position) {
            0 -> "PRODUCT_LIST"
            else -> "ProductTypeList"
        }, "ProductTypeList", 0, 0, 0, "PRODUCT_LIST")
    }

    // getCount of 2 limits positions to 0 and 1. A FragmentPagerAdapter keeps each fragment once
    // it is created, so getItem runs only for a position that has no fragment yet.
    class TabPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> ProductListFragment()
                else -> ProductTypeFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                // Both tab titles are strings looked up by id in Strings.
                0 -> Strings[6227]
                else -> Strings[6228]
            }
        }

        override fun getCount() = 2
    }
}
