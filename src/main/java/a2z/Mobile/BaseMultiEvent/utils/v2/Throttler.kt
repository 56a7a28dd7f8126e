/*
 * Runs the first call at once and ignores later calls until intervalMs has passed since the last
 * run. With 500 ms, calls at 1000, 1300 and 1500 run at 1000 and 1500 only.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.os.SystemClock

/**
 * Runs an action at once, and drops the calls that come within intervalMs of the last one run.
 */
class Throttler(private val intervalMs: Int) {
    private var lastRun = 0L
    /**
     * Makes the first call always run, whatever the clock reads.
     */
    private var ran = false

    fun throttle(action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (ran && now - lastRun < intervalMs) return
        ran = true
        lastRun = now
        action()
    }
}
