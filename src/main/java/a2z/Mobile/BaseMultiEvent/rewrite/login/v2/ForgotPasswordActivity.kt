/*
 * Lets the user request a password reset for an email address. On click, the input is validated
 * and an analytics event is sent; if the device is online, a progress view is shown and
 * resetPassword is called on the view model. The view model's result LiveData then decides the
 * outcome: true shows a toast and closes the screen, and anything else hides the progress view and
 * shows a network error alert. The toolbar takes its background from the ThemeColor config value.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.components.EmailValidator
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.showAlert
import a2z.Mobile.BaseMultiEvent.utils.v2.showToast
import a2z.Mobile.Event5845.R

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity() {
    private lateinit var viewModel: ForgotPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        val appConfig = AppConfig.getInstance()
        // The ThemeColor config value is used directly as a color int for the toolbar background.
        val themeColor = appConfig.getInt("ThemeColor")

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.setBackgroundColor(themeColor)
        setSupportActionBar(toolbar)
        supportActionBar?.title = Strings.get(6175)

        // Show the Up button in the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)
        // The observer is tied to this activity's lifecycle. A null or false result is treated as
        // failure.
        viewModel.result.observe(this, Observer<Boolean> {
            if (it == true) {
                showToast(Strings.get(6176))
                finish()
            } else {
                // The progress view is only hidden on failure, because on success the activity
                // finishes.
                progressView.visibility = View.GONE
                showAlert(R.string.generic_network_error)
            }
        })

        emailInput.validator = EmailValidator(Strings.get(6126))

        submitBtn.text = Strings.get(6361)
        submitBtn.setOnClickListener {
            // When validation fails, nothing else runs: no analytics event and no request.
            if (emailInput.validate()) {
                // The event is tracked before the online check, so offline attempts are recorded
                // too.
                AnalyticsTracker.getInstance(this).track(AnalyticsEventBuilder.create()
                        .action("SendEmail")
                        .category("UserLogin")
                        .label("UserLogin")
                        .build())

                if (Strings.isOnline()) {
                    progressView.visibility = View.VISIBLE
                    viewModel.resetPassword(emailInput.text)
                } else {
                    Strings.showOfflineMessage()
                }
            }
        }
    }
}
