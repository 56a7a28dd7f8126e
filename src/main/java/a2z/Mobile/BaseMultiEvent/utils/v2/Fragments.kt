package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * The fragment of a screen type, as the drawer and overlay screens show it. Its arguments are the
 * intent's extras: "config" and the others the fragment reads.
 * Types: 2 exhibitor list, 6 session list, 13 appointment editor, 15 web page.
 */
fun fragmentFor(type: Int, intent: Intent): Fragment {
    val fragment: Fragment = when (type) {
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
