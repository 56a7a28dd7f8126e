package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.rewrite.beacon.list.BeaconListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.list.BuzzListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.login.v2.LoggedInFragment
import a2z.Mobile.BaseMultiEvent.rewrite.login.v2.LoginFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.NativeContentFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list.PressReleaseListFragment
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * The fragment of a screen type, as the drawer and overlay screens show it. Its arguments are the
 * intent's extras: "config" and the others the fragment reads.
 * Types: 8 press releases, 9 buzz, 10 beacon messages, 12 native content page, 14 login (or who is
 * logged in), 15 web page.
 */
fun fragmentFor(type: Int, intent: Intent): Fragment {
    val fragment: Fragment = when (type) {
        8 -> PressReleaseListFragment()
        9 -> BuzzListFragment()
        10 -> BeaconListFragment()
        12 -> NativeContentFragment()
        14 -> if (AppContainer.get().userRepository.currentUser.isLoggedIn) LoggedInFragment() else LoginFragment()
        15 -> WebviewFragment()
        else -> throw IllegalArgumentException("No fragment for screen type $type")
    }
    fragment.arguments = intent.extras ?: android.os.Bundle()
    return fragment
}
