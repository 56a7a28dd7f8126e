/*
 * Shows a registration form that checks five input fields and sends the data to RegisterViewModel.
 * Submitting is possible only while the terms checkbox is ticked. Submit validates every field,
 * then, if online, shows the progress view and hands RegistrationData to the view model. The reply
 * comes back as a string through registerResult. Exactly "Success" sets RESULT_OK and closes the
 * screen, and any other value is shown as a toast and hides the progress view so the form can be
 * sent again.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.components.EmailValidator
import a2z.Mobile.BaseMultiEvent.components.RequiredFieldValidator
import a2z.Mobile.BaseMultiEvent.components.Validator
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    private lateinit var viewModel: RegisterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        // The result is a nullable String, and the toast shows an empty text when it is null.
        viewModel.registerResult().observe(this, Observer {
            Toast.makeText(this, it?:"", Toast.LENGTH_SHORT).show()
            // The match is case-sensitive and a null result compares false, so "success" or null
            // both take the else branch.
            if(it.equals("Success", ignoreCase = false)) {
                setResult(Activity.RESULT_OK)
                close(false)
            }
            else {
                progressView.visibility = View.GONE
            }
        })

        // One lookup of the theme color is reused for the toolbar, the submit button and the
        // checkbox tint.
        val themeColor = AppConfig.getInstance().getColor("ThemeColor")

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.setBackgroundColor(themeColor)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(Strings.get(6456))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        submitBtn.setBackgroundColor(themeColor)
        submitBtn.setText(Strings.get(6440))

        fnameTic.setLabel(Strings.get(6502))
        lnameTic.setLabel(Strings.get(6503))
        emailTic.setLabel(Strings.get(6501))
        passwordTic.setLabel(Strings.get(6504))
        passwordConfTic.setLabel(Strings.get(6505))

        fnameTic.validator = RequiredFieldValidator(Strings.get(6128))
        lnameTic.validator = RequiredFieldValidator(Strings.get(6129))
        emailTic.validator = EmailValidator(Strings.get(6126))
        passwordTic.validator = RequiredFieldValidator(Strings.get(6132))

        passwordConfTic.validator = object : Validator {
            // Reads passwordTic.text at validation time, so the check follows later edits to the
            // password field.
            override fun isValid(input: String): Boolean = input == passwordTic.text
            override fun errorMessage(): String = Strings.get(6134)
        }

        // State lists take the first matching entry: checked gets the theme color, and the empty
        // state array matches every other case, so unchecked gets blue grey.
        termsCb.buttonTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(themeColor, ContextCompat.getColor(this, R.color.blue_grey_400))
        )

        termsCb.text = Strings.get(6552)
        termsCb.setOnCheckedChangeListener { _, isChecked ->
            updateSubmitButton(isChecked)
        }

        policyButton.text = Strings.get(6551).toUpperCase()
        policyButton.setOnClickListener {
            launchIntent(Intent(Intent.ACTION_VIEW).apply { 
                data = Uri.parse("https://support.example/hc/en-us/articles/360000794623")
            }, this)
        }

        // Applies the initial enabled state, since the change listener fires only on later
        // changes.
        updateSubmitButton(termsCb.isChecked)

        submitBtn.setOnClickListener {
            // Putting validate() on the left of && keeps it from being skipped: after the first
            // field fails, acc is false, but later fields still run validate().
            val inputFields = listOf(fnameTic, lnameTic, emailTic, passwordTic, passwordConfTic)
            // every field is validated so that all errors are shown at once
            val valid = inputFields.fold(true) { acc, valInput ->
                valInput.validate() && acc
            }
            if(valid) {
                if(Strings.isOnline()) {
                    progressView.visibility = View.VISIBLE
                    // Only four values are sent, and the confirmation field is used only for
                    // validation.
                    viewModel.register(RegisterViewModel.RegistrationData(
                            fnameTic.text,
                            lnameTic.text,
                            emailTic.text,
                            passwordTic.text
                    ))
                }
                else {
                    // Nothing is sent and the progress view stays hidden.
                    Strings.showOfflineMessage()
                }
            }
        }
    }

    // With terms unticked the button is disabled and drawn at half opacity.
    private fun updateSubmitButton(termsChecked: Boolean) = submitBtn.run {
        isEnabled = termsChecked
        alpha = if (termsChecked) 1f else 0.5f
    }

    private fun launchIntent(intent: Intent, context: Context) {
        // resolveActivity returns null when no installed app handles the intent, and starting such
        // an intent would throw ActivityNotFoundException.
        val canBeResolved = intent.resolveActivity(context.packageManager) != null
        when (canBeResolved) {
            true -> {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            false -> {
                // Reports the failure with the intent's toString text instead of opening anything.
                Toast.makeText(context, "Can't resolve intent: $intent", Toast.LENGTH_LONG).show()
            }
        }
    }
}
