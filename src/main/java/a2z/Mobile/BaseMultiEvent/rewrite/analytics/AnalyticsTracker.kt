/*
 * Logs each tracked event and counts tracked events per current event id in the "analytics"
 * preferences; getRecommendedEventIds turns these counts into a ranking. The context is the
 * application instance, so tracking works only after the application's onCreate has run.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.analytics

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import io.reactivex.Observable

/**
 * Stand-in for the analytics service, which isn't rebuilt here: each event is recorded locally, as a
 * log line and as a count per event of the app, from which the recommended events are answered.
 */
class AnalyticsTracker private constructor() {
    private val context: Context get() = A2zApplication.getInstance()
    private val counts: SharedPreferences get() = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)

    /** The screen last tracked. */
    var currentScreen: String? = null
        private set

    fun track(event: AnalyticsEvent) {
        Log.i(TAG, event.toString())
        // With no current event id, the event is logged but no count changes.
        val eventId = PreferenceStore.getInstance(context).getString("chirpe", "current_event_id") ?: return
        // The key is the current event id, not the analytics event, so three tracked events while
        // event 12 is current store 12 → 3.
        counts.edit().putInt(eventId, counts.getInt(eventId, 0) + 1).apply()
    }

    fun trackScreen(screenName: String) {
        currentScreen = screenName
        Log.i(TAG, "Screen: $screenName")
    }

    /**
     * The events the user was most active in, most first.
     */
    fun getRecommendedEventIds(): Observable<List<String>> = Observable.fromCallable {
        // Every stored value is an Int count, so the cast holds; counts {a=2, b=5} give [b, a].
        counts.all.entries.sortedByDescending { it.value as Int }.map { it.key }
    }

    companion object {
        private const val TAG = "Analytics"
        private val INSTANCE = AnalyticsTracker()

        /**
         * The context is not used; every caller shares the one instance.
         */
        @JvmStatic
        fun getInstance(context: Context) = INSTANCE
    }
}
