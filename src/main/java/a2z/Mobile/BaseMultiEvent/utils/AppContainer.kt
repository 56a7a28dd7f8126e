package a2z.Mobile.BaseMultiEvent.utils

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.EventTracker
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import android.content.Context

/**
 * The app-wide objects of the open event, reached as AppContainer.get().
 */
class AppContainer private constructor() {
    val context: Context get() = A2zApplication.getInstance()
    val appConfig: AppConfig get() = AppConfig.getInstance()
    val themeColor: Int get() = appConfig.getColor("ThemeColor")
    val analytics: AnalyticsTracker get() = AnalyticsTracker.getInstance(context)
    val eventTracker: EventTracker get() = EventTracker.getInstance()

    companion object {
        private val INSTANCE = AppContainer()

        @JvmStatic
        fun get() = INSTANCE
    }
}
