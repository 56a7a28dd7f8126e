/*
 * Immutable value holding theme_color and logo strings plus nested customization objects.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model

data class Configuration(val theme_color: String, val logo: String, val strings: CustomStrings, val splash: CustomLaunchImage)
