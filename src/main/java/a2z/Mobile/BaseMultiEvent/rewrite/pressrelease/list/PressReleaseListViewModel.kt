/*
 * items() runs QUERY on the first call and keeps the result in the LiveData; later calls return it
 * unchanged.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import timber.log.Timber
import java.io.IOException

/**
 * The current event's press releases, read once from its database.
 */
class PressReleaseListViewModel : ViewModel() {
    private val items = MutableLiveData<List<PressReleaseItem>>()

    fun items(): MutableLiveData<List<PressReleaseItem>> {
        if (items.value == null) {
            items.value = try {
                DatabaseManager.getInstance().getDatabase(null).query(PressReleaseItem.QUERY).use {
                    // The sequence ends at the first null, which is the cursor's end.
                    generateSequence { if (it.moveToNext()) PressReleaseItem.from(it) else null }.toList()
                }
            } catch (e: IOException) {
                Timber.e(e)
                // An empty list still counts as loaded, so a failed read is not retried.
                emptyList()
            }
        }
        return items
    }
}
