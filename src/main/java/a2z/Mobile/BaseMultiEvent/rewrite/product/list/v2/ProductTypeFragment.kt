/*
 * onViewCreated sets up the list, then reads every ProductType ordered by name ignoring case and
 * hands them to the adapter in one submit. Tapping a type starts OverlayActivity from a Builder
 * given 4. The type name is the subtitle, or empty when null, and the type id goes in
 * product_type_id.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import a2z.Mobile.BaseMultiEvent.utils.v2.EmptyStateView
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5845.R
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.component_recycler_view.*

/**
 * The event's product types; a type opens its products in the overlay host.
 */
class ProductTypeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.component_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // recyclerView comes from the component_recycler_view layout inflated in onCreateView, so
        // it is only usable from onViewCreated on.
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        val adapter = ProductTypeAdapter { type ->
            startActivity(OverlayActivity.Builder(4)
                    .withSubtitle(type.name ?: "")
                    .createIntent(requireContext())
                    .putExtra("product_type_id", type.id))
        }
        adapter.setEmptyView(EmptyStateView(requireContext()))
        recyclerView.adapter = adapter
        // The query runs on the main thread during view creation; use closes the cursor once the
        // list is built.
        adapter.submitItems(DatabaseManager.getInstance().getDatabase(null)
                .query("SELECT TypeID, Name FROM ProductType ORDER BY Name COLLATE NOCASE")
                .use {
                    val types = ArrayList<ProductType>()
                    while (it.moveToNext()) types.add(ProductType(it.getInt(0), it.getString(1)))
                    types
                })
    }
}
