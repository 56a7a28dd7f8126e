/*
 * Shows exhibitors in a recycler list driven by a view model. On every resume the fragment passes
 * the Config from its arguments to the view model, and each update the view model publishes sets
 * the adapter's items and count. Row callbacks arrive through the adapter listener and toggle
 * favourites, open a profile screen, or report a visible booth. Text from the menu's search view
 * reaches the view model through the debouncer, together with analytics events. The view model is
 * obtained in onViewCreated, which comes before the setConfig call in onResume.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.BeaconRepository
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileActivity
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Debouncer
import a2z.Mobile.BaseMultiEvent.utils.v2.EmptyStateView
import a2z.Mobile.BaseMultiEvent.utils.v2.SpacingItemDecoration
import a2z.Mobile.BaseMultiEvent.utils.v2.Throttler
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.Event5845.R

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.component_recycler_view.*

class ExhibitorListFragment : Fragment(), ExhibitorAdapter.ExhibitorItemListener, SearchView.OnQueryTextListener {

    private lateinit var viewModel: ExhibitorListViewModel
    private lateinit var adapter: ExhibitorAdapter
    private val screenTracker = AppContainer.get().analytics
    private val eventTracker = AppContainer.get().eventTracker
    private val profileThrottler = Throttler(1_000)
    private val searchDebouncer = Debouncer(500)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.component_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)

        recyclerView.addItemDecoration(SpacingItemDecoration())

        adapter = ExhibitorAdapter(this)
        adapter.setEmptyView(EmptyStateView(requireContext(), config.emptyStateTitle,
                config.emptyStateMessage, config.emptyStateImageIconic))

        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        //get view model instance
        viewModel = ViewModelProviders.of(this).get(ExhibitorListViewModel::class.java)
        //set to observe updates from the view model
        viewModel.updates.observe(this) {
            adapter.setItems(it.items)
            adapter.setCount(it.count)

        }
    }

    // Re-read from the arguments on every access; without a "config" argument it is a default
    // Config with all filters off and no empty-state text.
    private val config: Config
        get() = getArgumentExtra<Config>("config") ?: Config()

    override fun onResume() {
        super.onResume()
        viewModel.setConfig(config)
        // At most one load event is tracked per resume, chosen in this order: product category id,
        // then sub-category id, then keyword. A config with none of these, such as favourites
        // only, tracks nothing.
        if (config.prodCatId != null) trackLoad("prodcatid", config.prodCatId.toString())
        else if (config.subProdCatId != null) trackLoad("subprodcatid", config.subProdCatId.toString())
        else if (config.keyword != null) trackLoad("keyword", config.keyword)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.fragment_search_menu, menu)
        (menu?.findItem(R.id.action_search)?.actionView as SearchView).apply {
            queryHint = BeaconRepository.getInstance(this@ExhibitorListFragment.context).getString(6243)
            setOnQueryTextListener(this@ExhibitorListFragment)
        }
    }

    override fun onFavoriteClick(item: ExhibitorItem) {
        viewModel.toggleFavorite(item.boothId)
        // The item still carries its state from before the toggle, so an item that was not a
        // favourite is reported as AddToExpoPlan.
        val action = if (!item.isFavorite) "AddToExpoPlan" else "RemoveFromExpoPlan"
        screenTracker.track(AnalyticsEventBuilder.create()
                .action(action)
                .category("ExhibitorList")
                .label(AnalyticsEventBuilder.param("ExhibitorList", "BoothID", item.boothId))
                .value(item.boothId.toString())
                .build())

    }

    override fun onProfileClick(item: ExhibitorItem) {
        profileThrottler.throttle {
            startActivity(Intent(activity, ExhibitorProfileActivity::class.java).apply {
                putExtra("boothid", item.boothId)
            })
        }
    }

    override fun onItemVisible(item: ExhibitorItem) {
        viewModel.onBoothVisible(item.boothId)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit to the search view's default handling; the search itself
        // already runs on text change.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {

        // The search and both tracking calls sit inside the debounced block, so their timing is
        // left to the debouncer instead of running directly on each change.
        searchDebouncer.debounce {
            viewModel.search(newText)
            screenTracker.track(AnalyticsEventBuilder.create()
                    .action("Load")
                    .category("ExhibitorSearch")
                    .label(AnalyticsEventBuilder.param("ExhibitorSearch", "Keyword", newText))
                    .build())
            eventTracker.trackEvent(newText, "EXHIBITOR_SEARCH", "ExhibitorList", 0, 0, 0, "ExhibitorList")
        }
        return true
    }

    // Sends one Load event for ExhibitorList whose label pairs keyKey with keyValue and whose
    // value is keyValue; a null key or value becomes an empty string.
    private fun trackLoad(keyKey: String?, keyValue: String?) {
        val builder = AnalyticsEventBuilder.create()
                .action("Load")
        // With no arguments at all, no referrer is set; with arguments that lack "referrer", an
        // empty one is set.
        arguments?.let {
            if (it.containsKey("referrer")) {
                builder.referrer(it.getString("referrer") ?: "")
            } else builder.referrer("")
        }
        builder.category("ExhibitorList")
                .label(AnalyticsEventBuilder.param("ExhibitorList", keyKey
                        ?: "", keyValue ?: ""))
                .value(keyValue ?: "")
                .build()
        screenTracker.track(builder.build())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Filter and empty-state settings read from the "config" argument and passed to the view
    // model's setConfig on each resume; every field defaults to null or false.
    @Parcelize
    data class Config(
            val prodCatId: Int? = null,
            val subProdCatId: Int? = null,
            val favoritesOnly: Boolean = false,
            val keyword: String? = null,
            val emptyStateMessage: String? = null,
            val emptyStateTitle: String? = null,
            val emptyStateImageIconic: String? = null
    ) : Parcelable {
        /** The planner's "my exhibitors" tab: the favourites, with its own empty state. */
        constructor(myItin: Boolean, myItinText: String?, clearFavorites: String?, noFavorites: String?) :
                this(favoritesOnly = myItin, emptyStateTitle = myItinText, emptyStateMessage = noFavorites)
    }
}
