/*
 * Looks up one label text per call with a parameterised query on the current event's database, and
 * use closes the cursor after the first row is read.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local

import timber.log.Timber
import java.io.IOException

/**
 * The current event's label texts by number: the table Labels (LabelID, Text) of its database. A
 * number the event lacks reads as "", which the screens take as no text.
 */
object Labels {

    @JvmStatic
    fun get(id: Int): String = try {
        DatabaseManager.getInstance().getDatabase(null)
                .query("SELECT Text FROM Labels WHERE LabelID = ?", id.toString())
                .use { if (it.moveToFirst()) it.getString(0) else "" }
    } catch (e: IOException) {
        // A database that can't be opened is logged and reads like a missing label.
        Timber.e(e)
        ""
    }
}
