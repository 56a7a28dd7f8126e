/*
 * loadContent queries NativeContent on the calling thread and posts one ViewState. It holds the
 * Html of the first row with that ContentID, or null when no row matches or the query throws
 * IOException.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.other

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import timber.log.Timber
import java.io.IOException

/**
 * A page of the event's own HTML content, by its id (the drawer item that opens it): the table
 * NativeContent of the event database.
 */
class NativeContentViewModel : ViewModel() {

    data class ViewState(val html: String? = null)

    val viewState = MutableLiveData<ViewState>()

    fun loadContent(id: Int) {
        /**
         * Uses LiveData's value setter, so it must be called on the main thread.
         */
        viewState.value = ViewState(try {
            DatabaseManager.getInstance().getDatabase(null)
                    .query("SELECT Html FROM NativeContent WHERE ContentID = ?", id.toString())
                    .use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: IOException) {
            Timber.e(e)
            null
        })
    }
}
