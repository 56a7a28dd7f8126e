package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import android.database.Cursor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The event the app shows, as the multi-event list stored it (table chirpeevents, dates as
 * yyyy-MM-dd).
 */
class EventRepository(private val localStorage: LocalStorage, private val events: (String, String) -> Cursor) {

    data class Event(val id: Int, val externalId: Int, val startDate: Date, val endDate: Date)

    val currentEventId: String get() = localStorage.currentEventId

    /**
     * An event not in the list yet (the shipped one before the list is loaded) has its own id as
     * its external id, and today as its dates.
     */
    val currentEvent: Event
        get() {
            val id = currentEventId.toInt()
            events("SELECT * FROM chirpeevents WHERE EventID = ?", currentEventId).use { cursor ->
                if (!cursor.moveToFirst()) return Event(id, id, Date(), Date())
                val external = cursor.getColumnIndex("ExternalEventID")
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                return Event(id,
                        if (external < 0 || cursor.isNull(external)) id else cursor.getInt(external),
                        format.parse(cursor.getString(cursor.getColumnIndexOrThrow("StartDate"))),
                        format.parse(cursor.getString(cursor.getColumnIndexOrThrow("EndDate"))))
            }
        }
}
