package a2z.Mobile.BaseMultiEvent.rewrite.data.config

/** Placeholder until the data branch's AppConfig lands. */
class AppConfig {
    fun getColor(key: String): Int = 0

    companion object {
        @JvmStatic
        fun getInstance() = AppConfig()
    }
}
