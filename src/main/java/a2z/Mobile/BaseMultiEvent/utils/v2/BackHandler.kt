/*
 * Lets a host screen offer back presses to its fragment first; false means the host must handle
 * it.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

/**
 * A fragment that handles back before its host screen: true when it did.
 */
interface BackHandler {
    fun handleBackPressed(): Boolean
}
