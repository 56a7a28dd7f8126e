/*
 * Starts the registration request at once, then awaits it on the main thread and posts the
 * server's text. Any exception posts the generic network error string from resources instead, so
 * observers always get a message.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Creates a profile: the result is the server's answer, "Success" when the profile was made, or
 * the message to show.
 */
class RegisterViewModel : ViewModel() {

    /**
     * The field order matches the order of register's parameters.
     */
    data class RegistrationData(val fname: String, val lname: String, val email: String, val password: String)

    private val userRepository = AppContainer.get().userRepository
    private val registerResult = MutableLiveData<String>()

    fun registerResult() = registerResult

    fun register(data: RegistrationData) {
        val request = userRepository.register(data.fname, data.lname, data.email, data.password)
        GlobalScope.launch(Dispatchers.Main) {
            registerResult.value = try {
                request.await()
            } catch (e: Exception) {
                Strings.fromResource(R.string.generic_network_error)
            }
        }
    }
}
