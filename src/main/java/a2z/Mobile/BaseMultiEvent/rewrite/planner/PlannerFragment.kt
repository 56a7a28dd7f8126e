/*
 * Builds a tabbed planner screen whose pages come from the "PlannerScreen" config setting. The
 * inner pager adapter turns each recognised entry into a session or exhibitor list fragment and a
 * title, and the fragment attaches that adapter to a ViewPager. A floating action button is added
 * to the root view and is shown or hidden by comparing the current page title with
 * Strings.get(6196), once at setup and again on each page change, which also sends an analytics
 * event. With more than one page the tab strip is attached; otherwise the single title goes to the
 * action bar and the tabs are hidden.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.ParseUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.visible
import a2z.Mobile.BaseMultiEvent.utils.v2.withConfig
import a2z.Mobile.Event5845.R

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PlannerFragment : Fragment() {
    /**
     * Read once when the fragment is constructed; it tints the button's background.
     */
    private val accentColor = AppContainer.get().themeColor
    private val analytics = AppContainer.get().analytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager makes this fragment, not the activity, the owner of the page
        // fragments.
        val adapter = PlannerPagerAdapter(childFragmentManager)
        view.findViewById<ViewPager>(ViewIds.viewPager).adapter = adapter

        // Attaches the button layout straight to the root, so the view from onCreateView must be a
        // ViewGroup or this cast throws.
        LayoutInflater.from(activity).inflate(R.layout.component_floating_action_button, view as ViewGroup, true)
        val fabView = view.findViewById<FloatingActionButton>(ViewIds.fab)
        fabView.backgroundTintList = ColorStateList.valueOf(accentColor)
        view.findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener({
            openNewAppointment()
        })

        // The add button is only offered on the itinerary tab
        if (adapter.getPageTitle(view.findViewById<ViewPager>(ViewIds.viewPager).currentItem) == Strings.get(6196)) {
            fabView.show()
        } else {
            fabView.hide()
        }

        view.findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Matching by title instead of by index keeps the check right wherever the config
                // puts the itinerary tab.
                if (adapter.getPageTitle(position) == Strings.get(6196)) {
                    fabView.show()
                    analytics.track(AnalyticsEventBuilder.create().action("Load").category("MyItinerary").label("MyItinerary").extra("MyExhibitors").build())
                } else {
                    fabView.hide()
                    analytics.track(AnalyticsEventBuilder.create().action("Load").category("MyExhibitors").label("MyExhibitors").extra("MyItinerary").build())
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        // An empty tab list also lands in the else branch, where getPageTitle(0) returns null and
        // the action bar title is left unchanged.
        if (adapter.count > 1) {
            view.findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(view.findViewById<ViewPager>(ViewIds.viewPager))
            view.findViewById<TabLayout>(ViewIds.tabLayout).setBackgroundColor(AppContainer.get().themeColor)
        } else {
            adapter.getPageTitle(0)?.let { (activity as? AppCompatActivity)?.supportActionBar?.title = it }
            view.findViewById<TabLayout>(ViewIds.tabLayout).visible { false }
        }
    }

    private fun openNewAppointment() {
        // activity!! throws if the click arrives after the fragment has detached.
        OverlayActivity.Builder(13)
                .withTitle(getString(R.string.new_appointment))
                .createIntent(activity!!).let { startActivity(it) }
    }

    inner class PlannerPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val settings = AppContainer.get().appConfig
        private val fragments: List<Fragment>
        private val titles: List<String>

        // Tabs are read from the "|"-separated "PlannerScreen" setting; unknown entries are skipped
        init {
            val fragmentsList = ArrayList<Fragment>()
            val titlesList = ArrayList<String>()
            // Example: "Exh|Itin" gives the exhibitor page at index 0 and the itinerary page at
            // index 1, "Map" adds nothing, and a repeated entry adds a second page of that kind.
            for (tab in settings.getString("PlannerScreen").split("|")) {
                when (tab) {
                    "Itin" -> {
                        titlesList.add(Strings.get(6196))
                        fragmentsList.add(SessionListFragment().withConfig(SessionListFragment.Config(
                                myItin = true,
                                filterTitle = Strings.get(6540),
                                clearFilter = Strings.get(6542),
                                noFavorites = ParseUtils.trimmed(Strings.get(6541))
                        )))
                    }
                    "Exh" -> {
                        titlesList.add(Strings.get(6195))
                        fragmentsList.add(ExhibitorListFragment().withConfig(ExhibitorListFragment.Config(myItin = true, myItinText = Strings.get(6543), clearFavorites = Strings.get(6545), noFavorites = ParseUtils.trimmed(Strings.get(6544)))))
                    }
                }
            }
            // Both lists are filled in the same order, so an index means the same page in getItem
            // and getPageTitle.
            fragments = fragmentsList
            titles = titlesList
        }

        override fun getItem(position: Int): Fragment {
            // Returns the instance built in init each time instead of creating a new one.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // getOrNull gives null for an out-of-range position instead of throwing.
            return titles.getOrNull(position)
        }

    }


}
