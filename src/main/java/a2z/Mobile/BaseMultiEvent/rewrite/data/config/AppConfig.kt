package a2z.Mobile.BaseMultiEvent.rewrite.data.config

/** Placeholder until the data branch's AppConfig lands. */
class AppConfig {
    private val values = mutableMapOf<String, String>()

    fun getColor(key: String): Int = getInt(key)
    fun getInt(key: String): Int = values[key]?.toIntOrNull() ?: 0
    fun getBoolean(key: String): Boolean = values[key] == "true"
    fun getString(key: String): String = values[key] ?: ""

    companion object {
        private val INSTANCE = AppConfig()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
