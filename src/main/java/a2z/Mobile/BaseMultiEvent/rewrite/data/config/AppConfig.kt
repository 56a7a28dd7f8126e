/*
 * Answers every lookup with a fresh query on the current event's database through DatabaseManager,
 * with no caching, so an event switch shows at once. All typed getters go through read, which
 * yields null for a missing key or for an IOException while opening the database. Each getter then
 * turns that null into its own default.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.config

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import android.content.res.ColorStateList
import android.graphics.Color
import timber.log.Timber
import java.io.IOException

/**
 * The current event's settings: the table Settings (Key, Value) of its database. A key the event
 * lacks reads as "", 0 or false, unless the caller gives its own default. Colours are "#RRGGBB";
 * ThemeColor is the main one, and ThemeColor1, ThemeColor2, ... the others, by index.
 */
class AppConfig private constructor() {

    operator fun get(key: String): String = getString(key)

    fun getString(key: String): String = read(key) ?: ""

    fun getInt(key: String): Int {
        val value = read(key) ?: return 0
        // A value starting with # is read as a colour: #FF0000 gives 0xFFFF0000, and
        // Color.parseColor throws on malformed colour text. Other text that is not a whole number
        // gives 0.
        return if (value.startsWith("#")) Color.parseColor(value) else value.toIntOrNull() ?: 0
    }

    fun getColor(key: String): Int = getInt(key)

    /**
     * Index 2 reads ThemeColor2; a missing key gives colour 0, which is fully transparent.
     */
    fun getColorStateList(index: Int): ColorStateList = ColorStateList.valueOf(getColor("ThemeColor$index"))

    @JvmOverloads
    fun getBoolean(key: String, default: Boolean = false): Boolean =
            read(key)?.let { it == "1" || it.equals("true", ignoreCase = true) } ?: default

    fun isEnabled(key: String): Boolean = getBoolean(key)

    fun getFlag(key: String): Boolean = getBoolean(key)

    private fun read(key: String): String? = try {
        // Only IOException is caught, so a failing query reaches the caller.
        DatabaseManager.getInstance().getDatabase(null)
                .query("SELECT Value FROM Settings WHERE Key = ?", key)
                .use { if (it.moveToFirst()) it.getString(0) else null }
    } catch (e: IOException) {
        Timber.e(e)
        null
    }

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
