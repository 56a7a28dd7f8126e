/*
 * Network only, asset file only, or network falling back to the file.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api

enum class CustomClientSource {
    NETWORK,
    FILE,
    NETWORK_THEN_FILE
}
