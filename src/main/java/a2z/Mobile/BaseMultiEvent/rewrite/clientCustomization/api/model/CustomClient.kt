/*
 * Pairs one Configuration with an Event list, which may be empty.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model

data class CustomClient(val configuration: Configuration, val events: List<Event>)
