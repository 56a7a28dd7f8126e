/*
 * Persists two things across runs: the current event id, read from a shared "chirpe" store, and
 * that event's user, kept as one JSON string in preferences named after the event id, so each
 * event has its own user. Both properties read storage again on every access, so changing the
 * stored event id switches which user is read and written. Dates inside stored JSON are written
 * and read as epoch milliseconds.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import java.util.Date

/**
 * What the app keeps on the device between runs: the current event's id, and its user, stored as
 * JSON in that event's preferences.
 */
class LocalStorage(private val context: Context) {
    private val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { date, _, _ -> JsonPrimitive(date.time) })
            .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ -> Date(json.asLong) })
            .create()

    private val preferenceStore get() = PreferenceStore.getInstance(context)

    /**
     * The event the app shows, "5845" until another is chosen.
     */
    val currentEventId: String
        get() = preferenceStore.getString("chirpe", "current_event_id") ?: DEFAULT_EVENT_ID

    /**
     * User is immutable, so a change is a copy() assigned back here, which rewrites the whole JSON
     * string. A missing entry gives a default User, which is logged out.
     */
    var currentEventUser: User
        get() = preferenceStore.getPreferences(currentEventId).getString(USER_KEY, null)
                ?.let { gson.fromJson(it, User::class.java) } ?: User()
        set(value) {
            preferenceStore.getPreferences(currentEventId).edit().putString(USER_KEY, gson.toJson(value)).apply()
        }

    companion object {
        const val DEFAULT_EVENT_ID = "5845"
        private const val USER_KEY = "current_event_user"
    }
}
