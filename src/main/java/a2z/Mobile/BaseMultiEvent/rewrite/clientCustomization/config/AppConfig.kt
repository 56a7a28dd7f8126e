/*
 * Exposes a CustomClient's fields as read-only values, recomputed from the wrapped client on every
 * access. Missing colour and logo values become 0 or an empty string, so callers need no null
 * checks. manualEvents copies the client's events into ChirpeEvent objects through a JSON round
 * trip, giving a new list on each access.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.config

import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model.CustomClient
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model.CustomStrings
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent
import android.graphics.Color
import com.google.gson.Gson

/**
 * The client customization of the multi-event app, read from a [CustomClient].
 */
class AppConfig(private val client: CustomClient) {
    val customStrings: CustomStrings? get() = client.configuration.strings

    /** Empty when the bundled logo is to be shown. */
    val logoUrl: String get() = client.configuration.logo ?: ""

    /** The client's theme colour, 0 when it gives none. */
    val themeColor: Int get() = parseColor(client.configuration.theme_color)

    val splashBackgroundColor: Int get() = themeColor

    /**
     * An empty portrait URL counts as none and gives null.
     */
    val splashImageUrl: String? get() = client.configuration.splash?.portrait_android?.takeIf { it.isNotEmpty() }

    /**
     * The events the client lists itself, or null when it lists none and the events come from the
     * server. Both describe an event with the same fields.
     */
    val manualEvents: List<ChirpeEvent>?
        get() = client.events?.let { Gson().run { fromJson(toJson(it), Array<ChirpeEvent>::class.java).toList() } }

    private fun parseColor(value: String?): Int =
            try {
                // Accepts whatever Color.parseColor accepts, such as "#FF0000"; a bad string such
                // as "red-ish" gives 0 instead of throwing.
                if (value.isNullOrEmpty()) 0 else Color.parseColor(value)
            } catch (error: IllegalArgumentException) {
                0
            }
}
