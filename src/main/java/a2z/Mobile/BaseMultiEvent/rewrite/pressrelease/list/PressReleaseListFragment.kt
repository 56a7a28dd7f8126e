/*
 * Shows a searchable, sortable list of press releases in a RecyclerView and opens a detail screen
 * when an item is tapped. The view model supplies items, which are pushed into the shared adapter;
 * the adapter also holds the current sort comparator and text filter. Sort choices come from the
 * options menu, search text comes through the SearchView listener, and both report to analytics.
 * The first sort must run before the load event is tracked, because the load label reads the sort
 * key.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker
import a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.detail.PressReleaseDetailActivity
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Debouncer
import a2z.Mobile.BaseMultiEvent.utils.v2.ItemClickListener
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.Throttler
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.Event5845.R

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

class PressReleaseListFragment : Fragment(), ItemClickListener<PressReleaseItem>, SearchView.OnQueryTextListener {

    /**
     * Taken from the app container when the fragment is constructed, so it is shared by every
     * tracking call below.
     */
    private val analytics: AnalyticsTracker = AppContainer.get().analytics

    /**
     * One adapter instance lives for the fragment's lifetime; sort, filter and submitted items all
     * act on it.
     */
    private val adapter = PressReleaseAdapter(this)
    private val searchDebouncer = Debouncer(500)
    private val clickThrottler = Throttler(1000)

    lateinit var viewModel: PressReleaseListViewModel
    /**
     * Set only by the sort methods; reading it before any of them has run throws, since it is
     * lateinit.
     */
    lateinit var sortType : String

    /**
     * These keys end up in the load analytics label, for example "PressReleaseList-sort_company".
     */
    private val companySortKey = "sort_company"
    private val titleSortKey = "sort_title"
    private val dateSortKey = "sort_date"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onCreateOptionsMenu is not called and the search and sort items never
        // appear.
        setHasOptionsMenu(true)

        viewModel = ViewModelProviders.of(this).get(PressReleaseListViewModel::class.java)

        return inflater.inflate(R.layout.component_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        view.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        // Company order is the default, and it must come before trackListLoad so that sortType is
        // initialised.
        sortByCompany()

        // Analytics Tracking
        trackListLoad()

        // Observed with the fragment as lifecycle owner; each emitted list replaces the adapter's
        // items.
        viewModel.items().observe(this, adapter::submitItems)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_press_release_list, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem?.actionView as SearchView
        searchView.setOnQueryTextListener(this)

        val sortCompanyItem = menu.findItem(R.id.action_sort_company)
        // Each sort item reuses the same string id that its sort method later puts in the action
        // bar title.
        sortCompanyItem.title = Strings.get(6188)

        val sortTitleItem = menu.findItem(R.id.action_sort_title)
        sortTitleItem.title = Strings.get(6189)

        val sortDateItem = menu.findItem(R.id.action_sort_date)
        sortDateItem.title = Strings.get(6190)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_sort_company -> {
                sortByCompany()
            }
            R.id.action_sort_title -> {
                sortByTitle()
            }
            R.id.action_sort_date -> {
                sortByDate()
            }
        }
        // Returns the superclass result even for the sort items handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The detail activity reads the item's id from the "prid" extra; the throttler wraps the
     * launch.
     */
    override fun onItemClick(item: PressReleaseItem) {
        clickThrottler.throttle {
            val intent = Intent(activity, PressReleaseDetailActivity::class.java)
            intent.putExtra("prid", item.id())
            startActivity(intent)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Both the filter update and the search event run inside the debouncer, so analytics sees
        // the same keyword the filter uses.
        searchDebouncer.debounce {
            adapter.filter = newText

            // Analytics Tracking
            analytics.track(AnalyticsEventBuilder.create()
                    .action("Search")
                    .category("PressReleaseList")
                    .label(AnalyticsEventBuilder.param("PressReleaseList", "Keyword", newText))
                    .build())
        }
        // True marks the change as handled; submit returns false so the SearchView keeps its
        // default behaviour.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Each sort method follows the same steps: record the key, re-sort the adapter, then retitle
     * the action bar when the host is an AppCompatActivity.
     */
    private fun sortByCompany() {
        sortType = companySortKey
        adapter.sort(CompanyComparator)

        // Set activity title
        val parentActivity = activity
        if (parentActivity is AppCompatActivity) {
            parentActivity.supportActionBar?.title = Strings.get(6188)
        }
    }

    private fun sortByTitle() {
        sortType = titleSortKey
        adapter.sort(TitleComparator)

        // Set activity title
        val parentActivity = activity
        if (parentActivity is AppCompatActivity) {
            parentActivity.supportActionBar?.title = Strings.get(6189)
        }
    }

    private fun sortByDate() {
        sortType = dateSortKey
        adapter.sort(DateComparator)

        // Set activity title
        val parentActivity = activity
        if (parentActivity is AppCompatActivity) {
            parentActivity.supportActionBar?.title = Strings.get(6190)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun trackListLoad() {
        val builder = AnalyticsEventBuilder.create()
                .action("Load")
                .category("PressReleaseList")
                .label("PressReleaseList-$sortType")
        // Throws if the fragment was created without arguments; a missing "referrer" key falls
        // back to an empty string.
        val args = arguments!!
        val referrer = if (args.containsKey("referrer")) args.getString("referrer") else ""
        analytics.track(builder.referrer(referrer).build())
    }

}
