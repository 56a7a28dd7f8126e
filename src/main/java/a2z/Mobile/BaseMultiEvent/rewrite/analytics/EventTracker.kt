/*
 * Writes each action as one info log line holding the action, page, detail, the item, company and
 * session ids, and the referrer; a null detail prints as "null".
 */
package a2z.Mobile.BaseMultiEvent.rewrite.analytics

import android.util.Log

/**
 * Stand-in for the event organiser's activity log, which isn't rebuilt here: each action is recorded
 * as a log line.
 */
class EventTracker private constructor() {

    fun trackEvent(detail: String?, action: String, page: String, itemId: Int, companyId: Int, sessionId: Int, referrer: String) {
        Log.i("EventTracker", "$action $page $detail ($itemId, $companyId, $sessionId) from $referrer")
    }

    companion object {
        private val INSTANCE = EventTracker()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
