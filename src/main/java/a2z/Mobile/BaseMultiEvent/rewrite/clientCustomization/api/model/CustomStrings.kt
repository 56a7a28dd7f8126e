/*
 * Groups two CustomString values, recents and search, both declared non-null.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model

data class CustomStrings(val recents: CustomString, val search: CustomString)
