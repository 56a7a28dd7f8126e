/*
 * Gathers in one process-wide object the accessors for the app's context, config, analytics,
 * storage and repositories. Most members are getters that reach the current singleton or
 * preference on every read, so a change of current event shows at once. Only localStorage and
 * eventRepository are created once, on first use, and then kept.
 */
package a2z.Mobile.BaseMultiEvent.utils

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.EventTracker
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.Event5845.R
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings

/**
 * The app-wide objects of the open event, reached as AppContainer.get().
 */
class AppContainer private constructor() {
    val context: Context get() = A2zApplication.getInstance()
    val appConfig: AppConfig get() = AppConfig.getInstance()
    val themeColor: Int get() = appConfig.getColor("ThemeColor")
    val analytics: AnalyticsTracker get() = AnalyticsTracker.getInstance(context)
    val eventTracker: EventTracker get() = EventTracker.getInstance()

    // data v2: what the expo services and the user's storage are built from
    /** The event servers' address: the system property "expo.base_url" when set, else the app's setting. */
    val baseUrl: String get() = System.getProperty("expo.base_url") ?: context.getString(R.string.expo_base_url)
    val localStorage: LocalStorage by lazy { LocalStorage(context) }
    /**
     * The device's ANDROID_ID, or an empty text when the system gives none.
     */
    val deviceId: String get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    val eventSharedPrefs: SharedPreferences
        get() = PreferenceStore.getInstance(context).getPreferences(localStorage.currentEventId)
    /** The event list keeps no external ids: the services know an event by its own id. */
    val externalEventId: Int get() = localStorage.currentEventId.toInt()
    val sessionId: String get() = A2zApplication.getInstance().session
    /**
     * Built on the lazily created localStorage, so both share one storage object.
     */
    val eventRepository: EventRepository by lazy { EventRepository(localStorage) }
    val userRepository: UserRepository get() = UserRepository.INSTANCE

    companion object {
        /**
         * Created with the class; the private constructor keeps this the only instance.
         */
        private val INSTANCE = AppContainer()

        @JvmStatic
        fun get() = INSTANCE
    }
}
