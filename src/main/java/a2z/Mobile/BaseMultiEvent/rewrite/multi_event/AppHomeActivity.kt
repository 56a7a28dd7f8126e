/*
 * Shows the client's event list under a collapsing app bar that carries a logo and a search
 * prompt, with bottom navigation below. onCreate binds the views and then builds the list's
 * adapter chain, listens for app bar scrolling, hands tab taps to the presenter and fills in the
 * logo and search text. Event lists from onEventsLoaded and onEventsUpdated replace the adapter's
 * whole contents. Tapping the title area opens EventSearchActivity, using the search card as a
 * shared element where the platform supports it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent
import a2z.Mobile.Event5845.R
import android.app.ActivityOptions
import android.content.Intent
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.squareup.picasso.Picasso
import io.doist.recyclerviewext.flippers.ProgressEmptyRecyclerFlipper
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter

class AppHomeActivity : BaseEventActivity(), MEPEventAdapter.MEPEventClickListener, AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.main_coordinator)
    internal lateinit var mainCoordinator: CoordinatorLayout
    @BindView(R.id.dummySearchCard)
    internal lateinit var dummySearchCard: CardView
    @BindView(R.id.search_title)
    internal lateinit var searchTitle: TextView
    @BindView(R.id.bottomNavView)
    internal lateinit var bottomNavView: BottomNavigationView
    @BindView(R.id.framelayoutTitleLogo)
    internal lateinit var framelayoutTitleLogo: ImageView
    @BindView(R.id.framelayoutTitle)
    internal lateinit var framelayoutTitle: RelativeLayout
    @BindView(R.id.eventList)
    internal lateinit var eventList: RecyclerView
    @BindView(R.id.appHomeToolbar)
    internal lateinit var appHomeToolbar: Toolbar
    @BindView(R.id.meetAppBarLayout)
    internal lateinit var meetAppBarLayout: AppBarLayout

    // Query parameters of the launch URL plus the selected tab.
    override val shortcutArgs: Bundle
        get() {
            // Each call builds a fresh Bundle, so nothing is kept between reads.
            val args = Bundle()
            val intent = intent

            // With no data URL only the tab entry is stored; if a parameter name repeats, the
            // later value overwrites the earlier one in the Bundle.
            if (!TextUtils.isEmpty(intent.dataString)) {
                val urlSanitizer = UrlQuerySanitizer(intent.dataString)
                for (pair in urlSanitizer.parameterList) {
                    args.putString(pair.mParameter, pair.mValue)
                }
            }

            // This stores the selected menu item's id, not its index, and needs bottomNavView to
            // be bound already.
            args.putInt("current_tab", bottomNavView.selectedItemId)

            return args
        }

    override fun onPanelHidden() {}

    /**
     * Read from the application singleton when the activity is constructed, before onCreate runs.
     */
    private val clientConfig: AppConfig = A2zApplication.getInstance().clientConfig
    private var flipper: ProgressEmptyRecyclerFlipper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_home)

        // Must follow setContentView because the bound views are looked up in the inflated layout;
        // until then every lateinit view above throws on access.
        ButterKnife.bind(this)
        setSupportActionBar(appHomeToolbar)
        val supportActionBar = supportActionBar
        // The toolbar shows the logo and search prompt instead of a title.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // setupRecycler assigns mepAdapter, which onEventsLoaded and onEventsUpdated write to.
        setupRecycler()
        meetAppBarLayout.addOnOffsetChangedListener(this)
        setupBottomNav()
        setupToolbarContent()
    }

    private fun setupBottomNav() {
        bottomNavView.setOnNavigationItemSelectedListener { item ->
            presenter?.selectTab(item.itemId)
            true
        }
    }

    private fun setupRecycler() {
        eventList.layoutManager = LinearLayoutManager(this)
        val strings = clientConfig.customStrings
        // Falls back to the bundled string when the config has no custom strings; the en_US text
        // is used whatever the device locale.
        val recentHeaderString = if (strings != null) strings.recents.en_US else getString(R.string.recent_header)
        mepAdapter = MEPEventAdapter(this, recentHeaderString, true)

        // The flipper switches between the list, the empty view and the loading view by watching
        // mepAdapter's data, not the animation wrappers.
        flipper = ProgressEmptyRecyclerFlipper(mainCoordinator, R.id.eventList, R.id.empty, R.id.loading)
        flipper?.monitor(mepAdapter)

        // Rows fade in from 25% opacity inside a scale-in from 92% size; the outermost wrapper is
        // the one the RecyclerView gets.
        adapter = AlphaInAnimationAdapter(mepAdapter, 0.25f)
        adapter.setInterpolator(DecelerateInterpolator())
        itemHelper = ScaleInAnimationAdapter(adapter, 0.92f)
        itemHelper.setInterpolator(DecelerateInterpolator())

        eventList.adapter = itemHelper
    }

    private fun setupToolbarContent() {
        val logoUrl: String = clientConfig.logoUrl
        val strings = clientConfig.customStrings
        // An empty logo URL loads the bundled logo; a failed download also ends on it through
        // error().
        val request = if (logoUrl.isEmpty()) Picasso.with(this).load(R.drawable.logo) else Picasso.with(this).load(logoUrl)
        request.fit().centerInside().error(R.drawable.logo).into(framelayoutTitleLogo)
        searchTitle.text = if (strings != null) strings.search.en_US else getString(R.string.eventplan_search_hint)
    }

    /**
     * refreshData and page are not used: each call replaces the whole list.
     */
    override fun onEventsLoaded(events: List<ChirpeEvent>, refreshData: Boolean, page: Int) {
        mepAdapter.replaceEvents(events)
    }

    override fun onEventsUpdated(updatedEvents: List<ChirpeEvent>) {
        mepAdapter.replaceEvents(updatedEvents)
    }

    override fun showMessage(message: String) {

    }

    @OnClick(R.id.framelayoutTitleNestedLayout)
    internal fun toolbarClick() {
        openSearch(dummySearchCard)
    }

    private fun openSearch(sharedView: View) {
        val intent = Intent(this, EventSearchActivity::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scene transitions need API 21 (Lollipop); older devices get a plain start.
            val transition = ActivityOptions.makeSceneTransitionAnimation(this, sharedView, getString(R.string.search_toolbar_transition))

            startActivity(intent, transition.toBundle())
        } else {
            startActivity(intent)
        }

    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Fade the title as the app bar collapses.
        val scrollRange = appBarLayout.totalScrollRange.toFloat()
        // verticalOffset runs from 0 (expanded) down to -totalScrollRange; with a range of 200,
        // offsets 0, -100 and -200 give alpha 1, 0.5 and 0.
        framelayoutTitle.alpha = (verticalOffset + scrollRange) / scrollRange
    }

    override fun setSearchEnabled(enableSearch: Boolean) {

    }

    override fun onDataRefresh() {

    }

    override fun finishWithResult(intent: Intent) {

    }
}
