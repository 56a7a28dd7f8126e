/*
 * Shows a searchable list of products, optionally loaded for one product type and narrowed to
 * names containing a keyword, both taken from the fragment's arguments. onViewCreated sets things
 * up in order: layout, view model, load call, adapter, optional keyword filter, empty view, and
 * then the observer that hands each emitted product list to the adapter. Text typed in the toolbar
 * search view goes through a debouncer before it reaches the adapter's search text, which re-runs
 * whatever filter the adapter holds. Tapping a product opens the detail screen with that product's
 * id.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.BeaconRepository
import a2z.Mobile.BaseMultiEvent.rewrite.product.detail.ProductDetailActivity
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Debouncer
import a2z.Mobile.BaseMultiEvent.utils.v2.EmptyStateView
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.Event5845.R
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.component_recycler_view.*

class ProductListFragment: Fragment(), SearchView.OnQueryTextListener {
    private lateinit var viewModel: ProductListViewModel
    private lateinit var adapter: ProductListAdapter
    private val analytics = AppContainer.get().analytics
    private val eventTracker = AppContainer.get().eventTracker
    // One debouncer, built with a value of 500, is shared by all query changes, so every text
    // change goes through the same instance.
    private val searchDebouncer = Debouncer(500)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onCreateOptionsMenu is not called and the search action never appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.component_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // is kept, including across configuration changes.
        viewModel = ViewModelProviders.of(this).get(ProductListViewModel::class.java)
        // With a product_type_id argument only that type is loaded; without it every product is
        // loaded.
        val productTypeId = getArgumentExtra<Int>("product_type_id")
        if (productTypeId != null) {
            viewModel.loadByType(productTypeId)
        } else {
            viewModel.loadAll()
        }

        // The adapter must exist before the keyword filter below is set on it and before products
        // are observed.
        adapter = ProductListAdapter {
            val intent = Intent(activity, ProductDetailActivity::class.java).apply {
                // The detail screen is given the id under the "productid" key.
                putExtra("productid", it.id)
            }
            startActivity(intent)
        }

        val keyword = getArgumentExtra<String>("keyword")
        // Setting a filter here replaces the one installed in the adapter's init block, which is
        // why the search-text check is written out again.
        if (keyword != null) {
            // This filter checks the name against the fixed keyword, ignoring case, and then, as the
            // adapter's own filter does, against the search text.
            adapter.setFilter { it.name.contains(keyword, ignoreCase = true)
                    && (it.name.contains(adapter.searchText, ignoreCase = true) || adapter.searchText.isBlank()) }
        }

        adapter.setEmptyView(EmptyStateView(requireContext()))
        recyclerView.adapter = adapter

        // Each emitted list is passed whole to the adapter through submitItems.
        viewModel.products.observe(this) {
            adapter.submitItems(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.fragment_search_menu, menu)
        (menu?.findItem(R.id.action_search)?.actionView as SearchView).run {
            // The hint is a string fetched by id from BeaconRepository, and this fragment becomes
            // the listener, so text changes reach onQueryTextChange.
            queryHint = BeaconRepository.getInstance(this@ProductListFragment.context).getString(6243)
            setOnQueryTextListener(this@ProductListFragment)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        searchDebouncer.debounce {
            // The filter is not run here directly; the debouncer decides when this block runs.
            adapter.setSearchText(newText)
        }
        // Returning true reports the text change as handled.
        return true
    }
    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already follows the text changes.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
