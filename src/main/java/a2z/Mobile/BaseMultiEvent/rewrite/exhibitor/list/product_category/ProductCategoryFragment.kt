/*
 * Shows a searchable list of product categories and opens an exhibitor list for a chosen one. The
 * view model owns the items. Each emission of viewModel.items is resubmitted to the adapter, and
 * the adapter's two callbacks either select an item in the view model or start an overlay
 * activity. Query changes pass through one debounced coroutine job: each keystroke cancels the
 * pending search, and onDestroyView cancels it too. viewModel is only assigned in onCreateView, so
 * every use of it, including the adapter callbacks, depends on that call having run first.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.EventTracker
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.BeaconRepository
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.utils.v2.EmptyStateView
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.BaseMultiEvent.widget.ListDividerDecoration
import a2z.Mobile.Event5845.R

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.component_recycler_view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductCategoryFragment : Fragment(), SearchView.OnQueryTextListener {

    private lateinit var viewModel: ProductCategoryViewModel

    /**
     * The adapter is created with the fragment, before viewModel exists. Its lambdas read
     * viewModel only when they are invoked, which is safe once onCreateView has assigned it.
     */
    private val adapter = ProductCategoryAdapter({ item ->
        viewModel.select(item)
    }, { item ->
        val builder = OverlayActivity.Builder(2)
                .withSubtitle(if (item.parentId == -1) viewModel.titleFor(item.id) else item.title)
        // activity!! throws if the callback fires while the fragment is detached.
        val intent = builder.createIntent(activity!!)

        // A parentId of -1 marks a top-level category: its own id goes into Config and the
        // subtitle comes from the view model. A sub-category passes null first and its own id
        // second.
        if (item.parentId == -1) {
            intent.putExtra(
                    "config",
                    ExhibitorListFragment.Config(item.id)
            )
        } else {
            intent.putExtra(
                    "config",
                    ExhibitorListFragment.Config(null, item.id)
            )
        }
        startActivity(intent)
    })

    /**
     * Holds the pending debounced search so that a newer keystroke or onDestroyView can cancel it.
     * It is null until the first query change.
     */
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProviders.of(this).get(ProductCategoryViewModel::class.java)

        // Without this call onCreateOptionsMenu is not invoked, and no search view or listener is
        // installed.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.component_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.addItemDecoration(ListDividerDecoration(view.context, LinearLayoutManager.VERTICAL, resources.getDimension(R.dimen.keyline_1)))
        adapter.setEmptyView(EmptyStateView(requireContext()))
        recyclerView.adapter = adapter

        viewModel.items.observe(this) {
            // Each emission replaces the adapter's contents with a List built from the emitted
            // items.
            adapter.submit(it.toList())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.fragment_search_menu, menu)

        // The non-null cast throws if menu is null or action_search has no action view.
        val searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView
        searchView.queryHint = BeaconRepository.getInstance(context)
                .getString(6243)
        searchView.setOnQueryTextListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops a search still in its delay from calling requireContext after the
        // view is gone.
        searchJob?.cancel()
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Typing "a" and then "ab" within 500 ms cancels the "a" job, so only "ab" is searched and
        // tracked.
        searchJob?.cancel()
        // Debounce typing before running the search
        searchJob = GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            // A null query is searched as an empty string.
            viewModel.search(newText ?: "")
            AnalyticsTracker.getInstance(requireContext()).track(
                    AnalyticsEventBuilder.create()
                            .action("Load")
                            .category("ProductCategorySearch")
                            .label(AnalyticsEventBuilder.param("ProductCategorySearch", "Keyword", newText ?: ""))
                            .build()
            )
            EventTracker.getInstance().trackEvent(newText,
                    "PRODUCTCATEGORYSEARCH", "ExhibitorList",
                    0, 0, 0, "ExhibitorList")
        }

        // Returning true marks the change as handled by this listener.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit handling to the SearchView itself, since searching already
        // happens on text change.
        return false
    }

    companion object
}
