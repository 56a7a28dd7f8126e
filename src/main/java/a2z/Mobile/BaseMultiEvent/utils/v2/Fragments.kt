package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.ExhibitorListTabsFragment
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2.ProductListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2.ProductTabFragment
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * The fragment of a screen type, as the drawer and overlay screens show it. Its arguments are the
 * intent's extras: "config" and the others the fragment reads.
 * Types: 2 exhibitor list, 6 session list, 13 appointment editor, 15 web page.
 */
fun fragmentFor(type: Int, intent: Intent): Fragment {
    val fragment: Fragment = when (type) {
        1 -> ExhibitorListTabsFragment()
        2 -> ExhibitorListFragment()
        // A type's or a keyword's products, else the products screen with its types tab.
        4 -> if (intent.hasExtra("product_type_id") || intent.hasExtra("keyword")) ProductListFragment() else ProductTabFragment()
        8 -> a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list.PressReleaseListFragment()
        9 -> a2z.Mobile.BaseMultiEvent.rewrite.buzz.list.BuzzListFragment()
        10 -> a2z.Mobile.BaseMultiEvent.rewrite.beacon.list.BeaconListFragment()
        12 -> a2z.Mobile.BaseMultiEvent.rewrite.other.NativeContentFragment()
        15 -> WebviewFragment()
        else -> throw IllegalArgumentException("No fragment for screen type $type")
    }
    fragment.arguments = intent.extras ?: android.os.Bundle()
    return fragment
}
