/*
 * Delegates every A2ZExpoService call to the expo service of the shared ApiClient, and reads the
 * current event from the app's event database. currentEventId is read from LocalStorage on every
 * access. currentEvent queries chirpeevents for that id and parses the row's two dates.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The event the app shows, as the multi-event list stored it (table chirpeevents, dates as
 * yyyy-MM-dd), and the event list service that the list is loaded from.
 */
class EventRepository(private val localStorage: LocalStorage) :
        A2ZExpoService by ApiClient.getInstance(A2zApplication.getInstance()).expoService {

    data class Event(val id: Int, val startDate: Date, val endDate: Date)

    val currentEventId: String get() = localStorage.currentEventId

    /**
     * An event not in the list yet (the shipped one before the list is loaded) has today as its dates.
     */
    val currentEvent: Event
        get() {
            // toInt throws NumberFormatException when the stored id is not a number.
            val id = currentEventId.toInt()
            // use closes the cursor on both returns, the early one included.
            A2zApplication.getInstance().eventDatabase.query("SELECT * FROM chirpeevents WHERE EventID = ?", currentEventId).use { cursor ->
                if (!cursor.moveToFirst()) return Event(id, Date(), Date())
                // A new formatter is made for each read, so no SimpleDateFormat is shared between
                // threads; e.g. 2026-03-03 parses to midnight in the device's time zone.
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                return Event(id,
                        format.parse(cursor.getString(cursor.getColumnIndexOrThrow("StartDate"))),
                        format.parse(cursor.getString(cursor.getColumnIndexOrThrow("EndDate"))))
            }
        }
}
