/*
 * Shows the signed-in screen: it fills a label and the contact name from LoggedInViewModel and
 * wires a logout button. A tap on logout first records two analytics events, then asks the view
 * model to log out only when the device is online, and otherwise shows an offline message. The
 * outcome comes back through the logoutResult observer: true shows a toast and closes the host
 * activity, false shows a network error alert. The view model must be fetched in onViewCreated
 * before the observers and click handler that use it are attached.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.BaseMultiEvent.utils.v2.showAlert
import a2z.Mobile.BaseMultiEvent.utils.v2.showToast
import a2z.Mobile.Event5845.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_logged_in.*

class LoggedInFragment: Fragment() {

    // Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var viewModel: LoggedInViewModel
    // Both trackers are taken from AppContainer once, when the fragment object is constructed.
    private val eventTracker = AppContainer.get().eventTracker
    private val analytics = AppContainer.get().analytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_logged_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the same view model instance is returned again after a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(LoggedInViewModel::class.java)
        loggedInLabel.text = Strings.get(6138)
        // Each value the view model emits replaces the shown contact name.
        viewModel.contactName().observe(this) {
            contactName.text = it
        }

        logoutBtn.apply { 
            text = Strings.get(6139)
            setOnClickListener { 
                // Both tracking calls run before the online check, so a logout tap is recorded
                // even when offline.
                analytics.track(
                    AnalyticsEventBuilder
                        .create()
                        .action("Logout")
                        .category("UserLogin")
                        .screenName("UserLogin")
                        .label("")
                        .build()
                )
                eventTracker.trackEvent("","LOGOUT", "LoginPage", 0, 0, 0, "LoginPage")
                if(Strings.isOnline())
                    viewModel.logout()
                else
                    Strings.showOfflineMessage()
            }
        }

        // The logout outcome arrives here asynchronously, after viewModel.logout() has been called
        // by the button.
        viewModel.logoutResult().observe(this) { didLogout ->
            when(didLogout) {
                true -> {
                    // The as? cast yields null when the host is not a BaseActivity, and then the
                    // toast is shown but nothing is closed.
                    showToast(Strings.get(6410))
                    (activity as? BaseActivity)?.close(false)
                }
                false -> {
                    showAlert(getString(R.string.generic_network_error))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
