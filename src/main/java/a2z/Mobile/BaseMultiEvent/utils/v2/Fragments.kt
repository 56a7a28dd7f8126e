/*
 * Maps a screen type number and its launching intent to a new fragment for that screen. The
 * intent's extras become the fragment's arguments, so the fragment reads its setup from them. Some
 * types choose between two fragments by which extras are present, or by the login state at the
 * time of the call. Unknown types, such as 7, throw IllegalArgumentException.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.rewrite.beacon.list.BeaconListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.list.BuzzListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.ExhibitorListTabsFragment
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category.ProductCategoryFragment
import a2z.Mobile.BaseMultiEvent.rewrite.login.v2.LoggedInFragment
import a2z.Mobile.BaseMultiEvent.rewrite.login.v2.LoginFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.NativeContentFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.BaseMultiEvent.rewrite.planner.AppointmentDetailFragment
import a2z.Mobile.BaseMultiEvent.rewrite.planner.PlannerFragment
import a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list.PressReleaseListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2.ProductListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2.ProductTabFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionPagerFragment
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * The fragment of a screen type, as the drawer and overlay screens show it. Its arguments are the
 * intent's extras: "config" and the others the fragment reads.
 * Types: 0 booths (the exhibitor list), 1 exhibitors and product categories, 2 exhibitor list,
 * 3 product categories, 4 products, 5 sessions (a list), 6 sessions, 8 press releases, 9 buzz,
 * 10 beacon messages, 11 planner, 12 native content page, 13 appointment editor, 14 login (or who
 * is logged in), 15 web page.
 */
fun fragmentFor(type: Int, intent: Intent): Fragment {
    val fragment: Fragment = when (type) {
        // Types 0 and 2 both give the plain exhibitor list.
        0, 2 -> ExhibitorListFragment()
        1 -> ExhibitorListTabsFragment()
        3 -> ProductCategoryFragment()
        // A type's or a keyword's products, else the products screen with its types tab.
        4 -> if (intent.hasExtra("product_type_id") || intent.hasExtra("keyword")) ProductListFragment() else ProductTabFragment()
        // the day tabs in the drawer; the list of a config (search, a day) in the overlay
        5 -> SessionListFragment()
        // Example: type 6 with a "config" extra gives a single session list for that config;
        // without it, the pager.
        6 -> if (intent.hasExtra("config")) SessionListFragment() else SessionPagerFragment()
        8 -> PressReleaseListFragment()
        9 -> BuzzListFragment()
        10 -> BeaconListFragment()
        11 -> PlannerFragment()
        12 -> NativeContentFragment()
        13 -> AppointmentDetailFragment()
        // The choice is made once, when the fragment is created; logging in or out later does not
        // swap it.
        14 -> if (AppContainer.get().userRepository.currentUser.isLoggedIn) LoggedInFragment() else LoginFragment()
        15 -> WebviewFragment()
        else -> throw IllegalArgumentException("No fragment for screen type $type")
    }
    // With no extras the fragment still gets an empty Bundle, so its arguments are never null.
    fragment.arguments = intent.extras ?: android.os.Bundle()
    return fragment
}
