/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel; at density
 * 1.5, 8 dp gives 12 px.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.content.res.Resources

object ImageSizes {
    /**
     * Density-independent pixels to the screen's pixels.
     */
    @JvmStatic
    fun dp(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
