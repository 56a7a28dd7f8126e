/*
 * Hosts a two-page pager, with the exhibitor list first and the product category list second, and
 * binds a tab strip to it that is tinted with the theme colour. When a page is selected, the
 * options menu goes to that child and is taken from the other. The screen change is then recorded
 * with both the analytics tracker and the event tracker. The first page is recorded directly when
 * the view is created, since the selection listener only reacts to later page changes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category.ProductCategoryFragment
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.addOnPageSelectedListener
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.Event5845.R

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_tab_pager.*

class ExhibitorListTabsFragment: Fragment() {

    private val screenTracker = AppContainer.get().analytics
    private val eventLogger = AppContainer.get().eventTracker
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackTabView(0)
        viewPager.adapter = TabPagerAdapter(childFragmentManager)
        viewPager.addOnPageSelectedListener { position ->
            Strings.findFragment(viewPager.id, childFragmentManager, position)?.setHasOptionsMenu(true)
            // With exactly two pages, xor 1 maps 0 to 1 and 1 to 0, so this reaches the page just
            // left; adding a third page would break this pairing.
            Strings.findFragment(viewPager.id, childFragmentManager, position.xor(1))?.setHasOptionsMenu(false)
            // Rebuilds the activity's menu so the switch of which child contributes items shows at
            // once.
            activity?.invalidateOptionsMenu()
            trackTabView(position)
        }

        tabLayout.setupWithViewPager(viewPager)
        tabLayout
                .setBackgroundColor(AppContainer.get().themeColor)
    }


    private fun trackTabView(position: Int) {
        // Read before trackScreen below overwrites it: 1 means the user was already on one of
        // these tabs, so this is a tab switch rather than an arrival from another screen.
        val previousTabScreen = when (AppContainer.get().analytics.currentScreen) {
            "ExhibitorList", "ProductCategoryList" -> 1
            else -> 0
        }
        screenTracker.trackScreen(if(position == 0) "ExhibitorList" else "ProductCategoryList")
        val builder = AnalyticsEventBuilder.create()
                .action("Load")
                .category(if(position == 0) "ExhibitorList" else "ProductCategoryList")
                .label(if(position == 0) "ExhibitorList" else "ProductCategoryList")
        // use the passed referrer unless the previous screen was one of these tabs
        if(getArgumentExtra<String>("referrer") != null && previousTabScreen == 0){
            builder. referrer(getArgumentExtra<String>("referrer")!!)
        }else{
            // On a tab switch the referrer is the other tab, e.g. moving to position 1 records
            // ExhibitorList.
            builder.referrer(if(position == 0) "ProductCategoryList" else "ExhibitorList")
        }
        screenTracker.track(builder.build())
        eventLogger.trackEvent("", if(position == 0) "EXHIBITOR_LIST" else "PRODUCTCATEGORYLIST",
                "PRODUCTCATEGORYLIST", 0 , 0, 0, "EXHIBITOR_LIST")
    }

    inner class TabPagerAdapter: FragmentPagerAdapter {

        constructor(fm: FragmentManager) : super(fm)

        override fun getCount(): Int {
            return 2
        }

        /**
         * The pager adapter calls this only when no child for the position exists yet in the child
         * fragment manager; any position other than 0 yields the product category page.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> ExhibitorListFragment()
                else -> ProductCategoryFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if(position == 0) Strings[6000] else Strings[6001]
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
