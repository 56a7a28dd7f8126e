package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api

/**
 * Where CustomClientLoader reads the client customization from: a URL, an asset file, or the URL
 * falling back to the asset.
 */
data class CustomClientConfig(val source: CustomClientSource, val url: String, val filePath: String)
