/*
 * refresh reads every Buzz row of the current event's database, marks a row as read when its id is
 * in the read set, sorts the rows newest first and posts the list as a new State. markAsRead only
 * stores the id, so the list shows the post as read after the next refresh. refresh sets
 * state.value, so it must be called on the main thread.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.utils.DateUtils2
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import timber.log.Timber
import java.io.IOException

/**
 * The current event's buzz feed, newest first, from its database; the posts the user opened are
 * kept as read in the event's preferences.
 */
class BuzzListViewModel : ViewModel() {

    data class State(val items: List<BuzzItem> = emptyList())

    val state = MutableLiveData<State>()

    private val context: Context get() = A2zApplication.getInstance()

    private val readPrefs
        get() = context.getSharedPreferences(
                PreferenceStore.getInstance(context).getString("chirpe", "current_event_id"), Context.MODE_PRIVATE)

    fun refresh() {
        // The default set makes the !! hold when nothing has been stored yet.
        val read = readPrefs.getStringSet(READ_KEY, emptySet())!!
        state.value = State(try {
            // getDatabase(null) opens the current event's database; if it can't be opened, the
            // state becomes an empty list.
            DatabaseManager.getInstance().getDatabase(null)
                    .query("SELECT BuzzID, Title, Body, Date FROM Buzz").use {
                        generateSequence {
                            // Yields one item per row until the cursor ends, and use closes the
                            // cursor even if mapping throws. A date is parsed as a full timestamp
                            // first, then as a day; text that is neither becomes 0 and sorts last.
                            if (!it.moveToNext()) null else BuzzItem(id = it.getInt(0), title = it.getString(1),
                                    description = it.getString(2), date = dateOf(it.getString(3)),
                                    isRead = it.getInt(0).toString() in read)
                        }.toList()
                    }.sortedByDescending { it.date }
        } catch (e: IOException) {
            Timber.e(e)
            emptyList<BuzzItem>()
        })
    }

    /** A pushed post keeps the time it was sent; the event's own posts have their day only. */
    private fun dateOf(text: String?) =
            (DateUtils2.parse(text, "yyyy-MM-dd HH:mm:ss") ?: DateUtils2.parse(text, "yyyy-MM-dd"))?.time ?: 0L

    fun markAsRead(id: Int) {
        // Writes a new set with the id added, so an id stored twice appears once.
        readPrefs.edit().putStringSet(READ_KEY, readPrefs.getStringSet(READ_KEY, emptySet())!! + id.toString()).apply()
    }

    companion object {
        private const val READ_KEY = "read_buzz"
    }
}
