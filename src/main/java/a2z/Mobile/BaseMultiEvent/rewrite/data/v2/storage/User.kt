/*
 * Holds one event's attendee and lists as an immutable value that LocalStorage serialises whole to
 * JSON. Every constructor parameter has a default, so Kotlin also gives the class a no-argument
 * constructor, and fields missing from stored JSON keep these defaults.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage

/**
 * The attendee of the current event: who they are once logged in, and their lists. The
 * modification maps and set queue local edits until the server has them.
 */
data class User(
        val contactId: Int? = null,
        val contactPrefix: String? = null,
        val contactFName: String? = null,
        val contactLName: String? = null,
        val contactSuffix: String? = null,
        val itinerarySessionIds: Set<Int> = emptySet(),
        val itineraryModifications: Map<Int, Boolean> = emptyMap(),
        val favoritedExhibitors: Set<Int> = emptySet(),
        val exhibitorModifications: Map<Int, Boolean> = emptyMap(),
        val visitedExhibitors: Set<Int> = emptySet(),
        val registeredSessionIds: Set<Int> = emptySet(),
        val appointments: Map<Int, Appointment> = emptyMap(),
        val appointmentModifications: Set<Int> = emptySet(),
        val lastItineraryFetch: Long = 0,
        val lastAppointmentFetch: Long = 0,
        val lastFavoritedExhibitorsFetch: Long = 0,
        val lastRegisteredSessionsFetch: Long = 0,
        val leaderboardUrl: String? = null,
        val peerConnectUrl: String? = null) {

    /**
     * Logged in depends only on a contact id being set; the name fields play no part.
     */
    val isLoggedIn: Boolean get() = contactId != null

    /**
     * Nulls and blank parts are dropped and the rest are joined with single spaces: prefix null,
     * first "X", last "Y" and suffix " " give "X Y". With no parts the result is empty.
     */
    val fullName: String
        get() = listOfNotNull(contactPrefix, contactFName, contactLName, contactSuffix)
                .filter { it.isNotBlank() }
                .joinToString(" ")
}
