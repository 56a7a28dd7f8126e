/*
 * Wraps one en_US string; data class equality compares it by value.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model

data class CustomString(val en_US: String)
