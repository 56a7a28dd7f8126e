/*
 * Application-wide helpers reached through A2zApplication's instance rather than a screen. They
 * cover event label lookup by number, app string resources, a connectivity check, a short offline
 * toast, finding a ViewPager page, and starting activities.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Labels
import a2z.Mobile.Event5845.R
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.widget.Toast

/**
 * The event's label texts by number (Strings[6123]), and the app's own strings and helpers that need
 * no screen at hand.
 */
object Strings {
    /**
     * A getter, so the application instance is read on each use rather than held.
     */
    private val context: Context get() = A2zApplication.getInstance()

    @JvmStatic
    operator fun get(labelId: Int): String = Labels.get(labelId)

    @JvmStatic
    fun fromResource(resId: Int): String = context.getString(resId)

    @JvmStatic
    fun getColor(resId: Int, context: Context) = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun showOfflineMessage() = Toast.makeText(context, R.string.no_network_message, Toast.LENGTH_SHORT).show()

    /**
     * The page a FragmentPagerAdapter made for a ViewPager, by the tag it gives its pages.
     */
    @JvmStatic
    fun findFragment(viewPagerId: Int, fragmentManager: FragmentManager, position: Int): Fragment? =
            fragmentManager.findFragmentByTag("android:switcher:$viewPagerId:$position")

    /**
     * The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
     * an activity from it.
     */
    @JvmStatic
    fun launch(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
