/*
 * Starts Picasso image requests with the application instance as context. A null or blank url
 * becomes a null path. The sized variant keeps the aspect ratio and never enlarges, so a 1000x500
 * image asked for at 200x200 comes out 200x100.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

/**
 * Image requests through Picasso. A blank url gives a request with no image, which shows the
 * placeholder.
 */
object ImageLoader {
    /**
     * Example: "  " is blank, so Picasso gets null and only the placeholder shows.
     */
    @JvmStatic
    fun load(url: String?): RequestCreator =
            Picasso.with(A2zApplication.getInstance()).load(url?.takeIf { it.isNotBlank() })

    /**
     * Scaled down to fit width x height pixels.
     */
    @JvmStatic
    fun load(url: String?, width: Int, height: Int): RequestCreator =
            load(url).resize(width, height).centerInside().onlyScaleDown()
}
