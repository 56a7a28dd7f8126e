/*
 * Starts the reset request when called, then awaits it on the main thread and posts its boolean.
 * Any exception while waiting, cancellation included, posts false. Each call posts its own result
 * when it finishes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Asks for a password reset: true when the server sent the mail, false when it refused or failed.
 */
class ForgotPasswordViewModel : ViewModel() {

    val result = MutableLiveData<Boolean>()

    fun resetPassword(email: String) {
        val request = AppContainer.get().userRepository.resetPassword(email)
        GlobalScope.launch(Dispatchers.Main) {
            result.value = try {
                request.await()
            } catch (e: Exception) {
                false
            }
        }
    }
}
