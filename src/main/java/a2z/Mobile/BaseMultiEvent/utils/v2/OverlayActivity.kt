package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager
import a2z.Mobile.BaseMultiEvent.rewrite.login.LoginListener
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.Event5845.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem

/**
 * A [BaseActivity] used to display a fragment with a custom Toolbar.
 */
class OverlayActivity : BaseActivity(), LoginListener {

    /**
     * A builder class to assist in setting up the appropriate intent prior to launching this
     * activity.
     *
     * @property fragmentType Constant to determine which fragment the overlay activity will
     * display when launched.
     */
    class Builder(private val fragmentType: Int) {
        /**
         * Null means the extra is left off and the activity falls back to its defaults.
         */
        private var title: String? = null
        private var subtitle: String? = null

        /**
         * Sets the title of the activity's toolbar.
         *
         * @param title String representation of the title.
         */
        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Sets the subtitle of the activity's toolbar.
         *
         * @param subtitle String representation of the subtitle.
         */
        fun withSubtitle(subtitle: String): Builder {
            this.subtitle = subtitle
            return this
        }

        /**
         * Creates the [Intent] used to launch this activity.
         *
         * @param context Context used to create the Intent.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, OverlayActivity::class.java)

            // Title and subtitle are put only when set; a missing title makes onCreate use the
            // default for the fragment type.
            if (title != null) intent.putExtra(KEY_TITLE, title)
            if (subtitle != null) intent.putExtra(KEY_SUBTITLE, subtitle)
            intent.putExtra(KEY_FRAGMENT_TYPE, fragmentType)

            return intent
        }

        /**
         * Starts this activity.
         *
         * @param context Context used to start the Activity.
         */
        fun start(context: Context) = context.startActivity(createIntent(context))
    }

    /**
     * Companion object used to track extras placed as part of the intent used to start this activity.
     */
    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_SUBTITLE = "key_subtitle"
        private const val KEY_FRAGMENT_TYPE = "key_fragment_type"
        private const val OVERLAY_FRAG_TAG = "overlay_frag_tag"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isOverlay = true

        setContentView(R.layout.activity_fragment_holder)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setBackgroundColor(AppContainer.get().themeColor)
        setSupportActionBar(toolbar)

        // Without a fragment type extra, no title is set and no fragment is attached, leaving only
        // the themed toolbar. Intents from Builder always carry the type.
        getArgumentExtra<Int>(KEY_FRAGMENT_TYPE)?.let {
            val title = getArgumentExtra<String>(KEY_TITLE)

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setTitle(title ?: getFragmentTitle(it))
                // Falls back to a "keyword" extra so intents not built by Builder can still show a
                // subtitle; if both are null, no subtitle is shown.
                var subtitle = intent.getStringExtra(KEY_SUBTITLE)
                if (subtitle == null) {
                    subtitle = intent.getStringExtra("keyword")
                }
                setSubtitle(subtitle)
            }

            // The tag is how onOptionsItemSelected and onBackPressed find this fragment again;
            // both must use the same constant. A recreated screen keeps the restored fragment.
            if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.fragmentHolder, fragmentFor(it, intent), OVERLAY_FRAG_TAG)
                    .commit()
        }
    }

    /**
     * The hosted fragment is asked first. The result is true whether or not anything handled the
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Give the hosted fragment the first chance to handle the item
        val overlayFrag = supportFragmentManager.findFragmentByTag(OVERLAY_FRAG_TAG)

        if (overlayFrag != null) {

            val consumed = overlayFrag.onOptionsItemSelected(item)

            if (consumed) return true
        }

        if (item != null) {
            super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Returns the default toolbar title for the fragment type.
     *
     * @param fragmentType Constant to determine the fragment type.
     */
    private fun getFragmentTitle(fragmentType: Int): String {
        // Unknown fragment types get an empty title.
        return when (fragmentType) {
            0 -> getLabel(6355)
            1 -> getLabel(6354)
            2 -> getLabel(6354)
            3 -> getLabel(6449)
            4 -> getLabel(6227)
            5 -> getLabel(6021)
            6 -> getLabel(6021)
            7 ->
                NavigationManager.getInstance().navigationMap.values.first { it.Type() == "Tracks" }.Name()
            8 -> getLabel(6047)
            9 -> getLabel(6447)
            10 -> getLabel(6368)
            11 -> getLabel(6409)
            else -> ""
        }
    }

    /**
     * Backs out of the overlay activity unless the hosted fragment handles the back press.
     */
    override fun onBackPressed() {
        val overlayFrag = supportFragmentManager.findFragmentByTag(OVERLAY_FRAG_TAG)

        // Only a fragment implementing BackHandler can intercept back; returning true keeps the
        // activity open.
        if (overlayFrag is BackHandler && overlayFrag.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Logging out leaves this screen as it is.
     */
    override fun onLoggedOut() {

    }
}
