/*
 * Collects the fields of an analytics event through chained setters and fixes them into an
 * immutable AnalyticsEvent on build. Every field starts as an empty string, so a build with
 * nothing set still yields an event whose eight fields are all empty. The builder is made only
 * through create(), and each setter returns the same builder. Calls therefore chain in any order,
 * and a later call to the same setter overwrites the earlier value.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.analytics

/**
 * One analytics event as the screens describe it.
 */
data class AnalyticsEvent(val action: String, val category: String, val label: String, val value: String,
                          val extra: String, val referrer: String, val screenName: String, val userId: String)

/**
 * Builds an [AnalyticsEvent]; Java callers use the setX spelling of the same setters.
 */
class AnalyticsEventBuilder private constructor() {
    private var action = ""
    private var category = ""
    private var label = ""
    private var value = ""
    private var extra = ""
    private var referrer = ""
    private var screenName = ""
    private var userId = ""

    fun action(action: String) = apply { this.action = action }
    fun category(category: String) = apply { this.category = category }
    fun label(label: String) = apply { this.label = label }
    fun value(value: String) = apply { this.value = value }
    fun extra(extra: String) = apply { this.extra = extra }
    fun referrer(referrer: String) = apply { this.referrer = referrer }
    fun screenName(screenName: String) = apply { this.screenName = screenName }
    fun userId(userId: String) = apply { this.userId = userId }

    /**
     * Only five fields have a setX alias; extra, screenName and userId can be set only through
     * their plain names.
     */
    fun setAction(action: String) = action(action)
    fun setCategory(category: String) = category(category)
    fun setLabel(label: String) = label(label)
    fun setValue(value: String) = value(value)
    fun setReferrer(referrer: String) = referrer(referrer)

    fun build() = AnalyticsEvent(action, category, label, value, extra, referrer, screenName, userId)

    companion object {
        @JvmStatic
        fun create() = AnalyticsEventBuilder()

        /**
         * The label of an event about one item of a screen: "Screen?Key=value".
         */
        @JvmStatic
        fun param(screen: String, key: String, value: Any) = "$screen?$key=$value"
    }
}
