/*
 * The contact name is read once, when the model is created, and is not refreshed afterwards.
 * logout awaits the repository's request on the main thread and posts its boolean, or false on any
 * exception.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Who is logged in, and logging out: true once the user is logged out, false when it failed.
 */
class LoggedInViewModel : ViewModel() {

    private val userRepository = AppContainer.get().userRepository
    private val contactName = MutableLiveData<String>().apply { value = userRepository.currentUser.fullName }
    private val logoutResult = MutableLiveData<Boolean>()

    /**
     * Both accessors hand out the mutable holders themselves, not read-only views of them.
     */
    fun contactName() = contactName

    fun logoutResult() = logoutResult

    fun logout() {
        val request = userRepository.logout()
        GlobalScope.launch(Dispatchers.Main) {
            logoutResult.value = try {
                request.await()
            } catch (e: Exception) {
                false
            }
        }
    }
}
