/*
 * Holds a portrait_android string and an Int duration, with no range check.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model

data class CustomLaunchImage(val portrait_android: String, val duration: Int)
