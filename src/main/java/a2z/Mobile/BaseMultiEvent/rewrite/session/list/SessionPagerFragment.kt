/*
 * Shows one tab per date, each holding a SessionListFragment filtered by that date's id, and opens
 * on the date nearest the current time. The dates come from SessionPagerViewModel. Each emission
 * rebuilds the pager adapter and tabs, then picks the starting page with computeClosestDateIndex.
 * The search menu action does not expand inline; it launches an overlay activity that shows the
 * session list in search mode.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.DateUtils2
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.Event5845.R
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Date

class SessionPagerFragment: Fragment() {
    private lateinit var viewModel: SessionPagerViewModel
    private val analytics: AnalyticsTracker = AppContainer.get().analytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is not called and the search action never appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TabLayout>(ViewIds.tabLayout).run { setBackgroundColor(AppContainer.get().themeColor) }
        view.findViewById<TabLayout>(ViewIds.tabLayout).setTabMode(TabLayout.MODE_SCROLLABLE)
        // Keeps up to three pages on each side of the current tab alive, so nearby date lists are
        // not rebuilt when swiping.
        view.findViewById<ViewPager>(ViewIds.viewPager).setOffscreenPageLimit(3)

        viewModel = ViewModelProviders.of(this).get(SessionPagerViewModel::class.java)

        // Observed with viewLifecycleOwner, so the observer goes away with the view. The adapter
        // and tab link are replaced before the current page is set, because the index refers to
        // the new list.
        viewModel.dateDisplays.observe(viewLifecycleOwner) { data ->
            view.findViewById<ViewPager>(ViewIds.viewPager).adapter =
                DatePagerAdapter(childFragmentManager, data)
            view.findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(view.findViewById(ViewIds.viewPager))
            view.findViewById<ViewPager>(ViewIds.viewPager).currentItem = computeClosestDateIndex(data)
        }

        analytics.trackScreen("SessionList")
        analytics.track(
            AnalyticsEventBuilder.create()
                .action("Load")
                .category("SessionList")
                .label("SessionList")
                .build()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.fragment_search_menu, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        searchItem?.setOnActionExpandListener(SearchExpandListener())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Opens the overlay but still returns the superclass result rather than consuming the
        // event.
        if (item?.itemId == R.id.action_search) {
            showSearchOverlay()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showSearchOverlay() {
        val intent = Intent(activity, OverlayActivity::class.java)
        intent.putExtra("config", SessionListFragment.Config(shouldShowSearch = true))
        intent.putExtra("key_fragment_type", 6)
        startActivity(intent)
    }

    // Index of the date whose label lies closest to now, or -1 for an empty list
    private fun computeClosestDateIndex(dateDisplays: List<DateDisplay>): Int {
        val today = Date().time
        var idx = -1
        var closest = Long.MAX_VALUE
        // Labels are parsed in the default locale and must match this pattern, or parse throws
        // ParseException. Each parsed date falls at local midnight. At 15:00, today's label is 15
        // hours away and tomorrow's 9, so tomorrow's tab is chosen. The strict comparison keeps
        // the earlier index on a tie.
        val df = SimpleDateFormat("EEEE, dd MMMM yyyy")
        dateDisplays.forEachIndexed { i, d ->
            val result = df.parse(d.dateLabel)
            if (Math.abs(result.time - today) < closest) {
                closest = Math.abs(result.time - today)
                idx = i
            }
        }
        return idx
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class SearchExpandListener : MenuItem.OnActionExpandListener {
        /**
         * Returning false stops the action view from expanding, so search happens in the overlay
         * opened by onOptionsItemSelected.
         */
        override fun onMenuItemActionExpand(item: MenuItem?): Boolean = false

        override fun onMenuItemActionCollapse(item: MenuItem?): Boolean = true
    }

    inner class DatePagerAdapter(fm: FragmentManager, private val dateDisplays: List<DateDisplay>
    ) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment stored
         * for that position yet.
         */
        override fun getItem(position: Int): Fragment =
            SessionListFragment.newInstance(config = SessionListFragment.Config(false, false, dateId = dateDisplays[position].id))

        override fun getCount(): Int {
            return dateDisplays.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return DateUtils2.formatDateTitle(activity, dateDisplays[position].dateLabel)
        }
    }
}
