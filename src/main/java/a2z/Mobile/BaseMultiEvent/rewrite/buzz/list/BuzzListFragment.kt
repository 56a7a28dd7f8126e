/*
 * Shows the buzz list from BuzzListViewModel and reloads it on every resume and on a
 * swipe-to-refresh. Each state the view model emits stops the refresh spinner and replaces all of
 * the adapter's items. Tapping a row marks it read, then opens BuzzDetailActivity with a Buzz
 * rebuilt from the tapped item. The view model is created in onCreateView, so it exists before
 * onViewCreated observes it and before onResume refreshes it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.detail.BuzzDetailActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.ParseUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.EmptyStateView
import a2z.Mobile.BaseMultiEvent.utils.v2.ItemClickListener
import a2z.Mobile.BaseMultiEvent.widget.ListDividerDecoration
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.Event5845.R

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class BuzzListFragment : Fragment(), ItemClickListener<BuzzItem> {

    lateinit var viewModel: BuzzListViewModel

    private val analytics = AppContainer.get().analytics

    /**
     * Built with the fragment, not with its view, so one adapter is reused when the view is
     * recreated.
     */
    val adapter = BuzzListAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        analytics.track(
                AnalyticsEventBuilder.create().action("Load").category("BuzzList").label("BuzzList").build()
        )

        // Scoped to this fragment, so the same view model and its state outlive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(BuzzListViewModel::class.java)

        return inflater.inflate(R.layout.fragment_buzz_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(ListDividerDecoration(requireContext(), LinearLayoutManager.VERTICAL, 0f))
        view.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        adapter.setEmptyView(EmptyStateView(requireActivity(), Strings.get(6537), Strings.get(6539), ParseUtils.parseIcon(Strings.get(6538))))

        view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            viewModel.refresh()
        }

        // Tied to viewLifecycleOwner so the observer is dropped with the view, and a recreated
        // view does not get a second observer.
        viewModel.state.observe(viewLifecycleOwner) {
            // Cleared on every emission, including those from the refresh in onResume, which never
            // set the spinner.
            view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
            adapter.setItems(it.items)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onItemClick(item: BuzzItem) {
        // The item is marked read before the detail screen opens, so the list can show it as read
        // on return.
        viewModel.markAsRead(item.id)
        startActivity(
                Intent(activity, BuzzDetailActivity::class.java).putExtra(
                        BuzzDetailActivity.EXTRA_BUZZ, Buzz().apply {
                    title = item.title
                    location = item.location
                    description = item.description
                    id = item.id
                    // The epoch milliseconds go back into the "/Date(…)/" string form that Buzz
                    // keeps for its date.
                    date = "/Date(${item.date})/"
                })
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
