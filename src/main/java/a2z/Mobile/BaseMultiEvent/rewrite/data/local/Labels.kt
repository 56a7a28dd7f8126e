package a2z.Mobile.BaseMultiEvent.rewrite.data.local

/** Placeholder until the data branch's Labels lands. */
object Labels {
    @JvmStatic
    fun get(id: Int): String = "Label $id"
}
