/*
 * Sets up two input fields from the login type stored in the fragment's arguments: label, input
 * type and validator for the first, and either a password field or a hidden second field. The done
 * key on the last visible field asks the parent fragment to submit. validate lets the parent check
 * the visible fields first.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.components.EmailValidator
import a2z.Mobile.BaseMultiEvent.components.RequiredFieldValidator
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import kotlinx.android.synthetic.main.fragment_login_input.*

/**
 * One page of the login screen: the fields of one login type. E-mail and member id logins take a
 * password too; an e-code or a badge number is the only field of its page.
 */
class LoginInputFragment : Fragment() {

    /** What the page's parent does when the keyboard's done key is pressed on the last field. */
    interface LoginInputCallbacks {
        fun onSubmitRequested()
    }

    // Without arguments the type is empty, which gets the default label, a required-field check
    // and a single field.
    fun getLoginType(): String = arguments?.getString(KEY_LOGIN_TYPE) ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_login_input, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val type = getLoginType()
        // Any type not listed here, "email" included, uses the default label.
        inputOne.setLabel(Strings.get(when (type) {
            "ecode" -> 264
            "badgeId" -> 3254
            "memberid-password" -> 935
            else -> 88
        }))
        if (type == "email") {
            inputOne.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            inputOne.validator = EmailValidator(Strings.get(6126))
        } else {
            inputOne.validator = RequiredFieldValidator(getString(R.string.login_required_field))
        }

        val lastInput = if (type == "email" || type == "memberid-password") {
            inputTwo.setLabel(Strings.get(6504))
            inputTwo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
            inputTwo.validator = RequiredFieldValidator(Strings.get(6132))
            inputTwo
        } else {
            inputTwo.visibility = View.GONE
            inputOne
        }
        // Nothing happens if the parent fragment doesn't implement LoginInputCallbacks.
        lastInput.setImeAction(EditorInfo.IME_ACTION_DONE) {
            (parentFragment as? LoginInputCallbacks)?.onSubmitRequested()
        }
    }

    /** Every shown field is checked, so that all their errors show at once. */
    fun validate(): Boolean {
        // The first field is validated before the second is checked, so a failing first field
        // doesn't stop the second from showing its error. If both fail, the result is false.
        val first = inputOne.validate()
        return (inputTwo.visibility == View.GONE || inputTwo.validate()) && first
    }

    companion object {
        private const val KEY_LOGIN_TYPE = "login_type"

        fun create(type: String) = LoginInputFragment().apply {
            // The framework keeps a fragment's arguments when it recreates the fragment, so the
            // type survives recreation.
            arguments = Bundle().apply { putString(KEY_LOGIN_TYPE, type) }
        }
    }
}
