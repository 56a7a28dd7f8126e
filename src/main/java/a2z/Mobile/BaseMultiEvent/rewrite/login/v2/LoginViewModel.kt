/*
 * Signs the user in with one of four credential types through the user repository. Each request is
 * a deferred whose null result means success and whose non-null result is the error text. The
 * outcome is posted to loginResult as a pair of success flag and display text. On success, the
 * view model also records the current event id and tracks an analytics event named after the login
 * type.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.EventIntents
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    private val userRepository = AppContainer.get().userRepository
    private val analyticsTracker = AppContainer.get().analytics

    /**
     * The first value is true on success. The second value is the greeting on success, or the
     * error message on failure.
     */
    val loginResult = MutableLiveData<Pair<Boolean, String>>()

    fun attemptLogin(inputOne: String, inputTwo: String, loginType: String) {
        val request = when (loginType) {
            "badgeId" -> userRepository.loginWithBadge(inputOne)
            "ecode" -> userRepository.loginWithEcode(inputOne)
            "email" -> userRepository.loginWithEmail(inputOne, inputTwo)
            "memberid-password" -> userRepository.loginWithMemberId(inputOne, inputTwo)
            else -> GlobalScope.async { Strings.fromResource(R.string.generic_network_error) }
        }

        // The request is awaited on the main dispatcher, so setting loginResult.value happens on
        // the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val errorMessage = request.await()
            if (errorMessage == null) {
                val title: String = Strings.get(6123)
                val message: String = Strings.get(6124)
                // With title T, full name N and message M, this gives "T N! M".
                val successText = title + " " + userRepository.currentUser.fullName + "! " + message
                loginResult.value = Pair(true, successText)

                // memberid-password and any other type fall back to the plain "Login" action.
                val event = when (loginType) {
                    "email" -> "LoginUsingEmailPassword"
                    "badgeId", "ecode" -> "LoginUsingBadgeEcode"
                    else -> "Login"
                }

                // The event id is set before the tracking call so it reflects the event that is
                // current at login.
                EventIntents.setEventId(AppContainer.get().eventRepository.currentEventId)
                analyticsTracker.track(AnalyticsEventBuilder.create()
                        .action(event)
                        .category("UserLogin")
                        .label("UserLogin")
                        .userId(userRepository.currentUser.contactId.toString())
                        .extra("")
                        .build())
            } else {
                loginResult.value = Pair(false, errorMessage)
            }
        }
    }

}
