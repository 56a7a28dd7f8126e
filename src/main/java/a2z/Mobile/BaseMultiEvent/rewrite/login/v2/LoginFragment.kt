/*
 * Builds the login screen: one tab per login type listed in the comma-separated "LoginType" config
 * value, each tab holding a LoginInputFragment inside a view pager. The login button, or a submit
 * request from an input page, validates the current page and passes its two inputs and type to
 * LoginViewModel. The fragment observes the view model's result to finish or update the host
 * activity on success, or show an alert on failure. Back presses are always consumed and routed by
 * host activity type. The host must implement LoginListener.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.LoginSchema
import a2z.Mobile.BaseMultiEvent.rewrite.login.LoginListener
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.BackHandler
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.addOnPageSelectedListener
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.BaseMultiEvent.utils.v2.showAlert
import a2z.Mobile.BaseMultiEvent.utils.v2.showToast
import a2z.Mobile.Event5845.R

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_login.*
import kotlinx.android.synthetic.main.fragment_login_input.*

class LoginFragment : Fragment(), LoginInputFragment.LoginInputCallbacks, BackHandler {

    // Holds the host activity; set in onAttach and cleared in onDetach.
    private var loginListener: LoginListener? = null
    // Assigned in onViewCreated, so attemptLogin must not run before the view exists.
    lateinit var viewModel: LoginViewModel
    // Must be set before updateLoginButtonText runs, because that method reads page titles from
    // it.
    lateinit var adapter: LoginPagerAdapter

    private val analytics = AppContainer.get().analytics

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any host that does not implement LoginListener makes attachment throw, so the listener
        // is never null while the fragment is attached.
        if (context is LoginListener) {
            loginListener = context
            loginListener?.onLoginFragmentAttached()
        } else {
            throw RuntimeException("$context has to implement ILoginFragment")
        }
    }

    override fun onDetach() {
        super.onDetach()
        loginListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        /// set the padding of the fragment so it won't stay behind the toolbar
        if (activity is AbsDrawerActivity) {
            view.setPadding(0, resources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material), 0, 0)
        }

        // Scoped to this fragment, so the same view model, and its loginResult, survives view
        // recreation.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        val settingsString = AppContainer.get().appConfig.getString("LoginType")
        // For example, "email,badgeId" gives two entries, two schemas and two tabs.
        val settings = settingsString.split(",")
        val loginSchemas = buildLoginSchemas(settings)
        adapter = LoginPagerAdapter(childFragmentManager, loginSchemas)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

        // With fewer than two pages there is nothing to switch between, so the tab strip is
        // hidden.
        if (adapter.count < 2) {
            tabLayout.visibility = View.GONE

        } else {
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
            tabLayout.setTabTextColors(Strings.getColor(R.color.light_white, activity!!), Color.WHITE)

            tabLayout.setBackgroundColor(AppContainer.get().themeColor)
        }

        // login header
        val headerText = Strings.get(6528)
        // Header and footer are hidden when their string is null or blank, rather than shown
        // empty.
        if (headerText.isNullOrBlank()) {
            loginHeader.visibility = View.GONE
        } else {
            loginHeader.text = headerText
        }

        // login footer
        val footerText = Strings.get(6550)
        if (footerText.isNullOrBlank()) {
            loginFooter.visibility = View.GONE
        } else {
            loginFooter.text = footerText
        }

        // Turns URLs, emails and phone numbers in the footer text into tappable links.
        Linkify.addLinks(loginFooter, Linkify.ALL)

        forgotPwBtn.text = Strings.get(6361)
        forgotPwBtn.setOnClickListener {
            startActivity(Intent(activity!!, ForgotPasswordActivity::class.java))
        }

        loginBtn.setTextColor(AppContainer.get().themeColor)
        loginBtn.setOnClickListener {
            attemptLogin()
        }

        // The page-selected listener only fires on changes, so the first page's label is set here
        // by hand.
        updateLoginButtonText(0)

        viewPager.addOnPageSelectedListener { position ->
            updateLoginButtonText(position)
        }

        // The result pair holds a success flag first and a message second. The progress view is
        // hidden only on failure; on success the host either finishes or refreshes its login
        // state.
        viewModel.loginResult.observe(this) {
            if (it.first) {
                showToast(it.second)

                if (activity is OverlayActivity) {
                    activity?.finish()

                } else if (activity is AbsDrawerActivity) {
                    (activity as BaseActivity).updateLoginState(false)
                }

            } else {
                progressView.visibility = View.GONE
                showAlert(it.second)
            }
        }

        // Sent on every onViewCreated, so recreating the view logs the event again.
        analytics.track(AnalyticsEventBuilder.create()
                .setCategory("Login")
                .setAction("UserLogin")
                .setLabel("UserLogin")
                .setValue("")
                .build())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The sign-up item is added only when the config allows new profiles.
        if (AppContainer.get().appConfig.getBoolean("AllowNewProfile")) {
            inflater?.inflate(R.menu.menu_login, menu)
            menu?.findItem(R.id.login_sign_up)?.title = Strings.get(6456)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId.let { it == R.id.login_sign_up }) {
            startActivity(Intent(activity, RegisterActivity::class.java))

        }
        return super.onOptionsItemSelected(item)
    }

    // Called by the input pages, so the keyboard submit follows the same path as the login button.
    override fun onSubmitRequested() {
        attemptLogin()
    }

    // Returns true in every branch, so the back press is always consumed here. A drawer host
    // finishes, an overlay host has its login state updated, and any other host finishes.
    override fun handleBackPressed(): Boolean {
        when (activity) {
            is AbsDrawerActivity -> {
                activity?.finish()
            }

            is OverlayActivity -> {
                (activity as BaseActivity).updateLoginState(true)
            }

            else -> {
                activity?.finish()
            }
        }

        return true
    }

    companion object

    // Nothing happens if validation fails. When offline, a message is shown and no request is
    // sent, and the progress view stays hidden.
    private fun attemptLogin() {
        val fragment = currentLoginFragment()

        if (fragment.validate()) {
            if (Strings.isOnline()) {

                progressView.visibility = View.VISIBLE
                viewModel.attemptLogin(
                        inputOne = fragment.inputOne.text,
                        inputTwo = fragment.inputTwo.text,
                        loginType = fragment.getLoginType())

            } else {
                Strings.showOfflineMessage()
            }
        }
    }

    // Finds the page fragment that the pager has already created for the current index.
    private fun currentLoginFragment(): LoginInputFragment {
        val adapterId = viewPager.currentItem
        // tag under which the pager adapter registers the page fragment of the view pager
        return childFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$adapterId") as LoginInputFragment
    }

    // The page title, for example a tab labelled for email, is put into the login_with_x string
    // resource.
    private fun updateLoginButtonText(pos: Int) {
        val title = adapter.getPageTitle(pos)
        loginBtn.text = getString(R.string.login_with_x, title)
    }

    // Makes one schema per config entry, with fixed defaults and a label chosen by type. A type
    // not matched below gets no label.
    private fun buildLoginSchemas(settings: List<String>): List<LoginSchema> {
        val loginSchemas = mutableListOf<LoginSchema>()
        for (type in settings) {
            val builder = LoginSchema.builder()
                    .setType(type)
                    .setPriority(0)
                    .setHint("")
                    .setEditable(false)
                    .setRequired(false)

            // An "all" entry returns at once the schemas for "email" then "badgeId", so entries
            // after it are not read.
            when (type) {
                "ecode" -> builder.setLabel(Strings.get(264))
                "badgeId" -> builder.setLabel(Strings.get(3254))
                "email" -> builder.setLabel(Strings.get(88))
                "memberid-password" -> builder.setLabel(Strings.get(935))
                "all" -> return buildLoginSchemas(listOf("email", "badgeId"))
                "email-ecode" -> builder.setLabel(Strings.get(88))
            }

            loginSchemas.add(builder.build())
        }

        return loginSchemas
    }

    inner class LoginPagerAdapter(
            fm: FragmentManager,
            private val loginSchemas: List<LoginSchema>
    ) : FragmentPagerAdapter(fm) {
        /**
         * FragmentPagerAdapter calls this only when no fragment is yet registered under the page's
         * tag, so each page's input fragment is created once per child fragment manager.
         */
        override fun getItem(position: Int): Fragment = LoginInputFragment.create(loginSchemas[position].type())

        override fun getCount() = loginSchemas.size

        override fun getPageTitle(position: Int): CharSequence? = loginSchemas[position].title()
    }
}
