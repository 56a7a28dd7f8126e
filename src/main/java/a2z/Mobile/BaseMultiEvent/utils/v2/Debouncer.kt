/*
 * Delays an action on the main thread until calls stop; each new call cancels every callback still
 * pending on this debouncer's own Handler.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.os.Handler
import android.os.Looper

/**
 * Runs an action once calls have stopped for delayMs: each call drops the action still waiting.
 */
class Debouncer(private val delayMs: Int) {
    private val handler = Handler(Looper.getMainLooper())

    fun debounce(action: () -> Unit) {
        // null removes all callbacks and messages on this handler, which is private, so only this
        // instance's pending action is dropped.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(action, delayMs.toLong())
    }
}
