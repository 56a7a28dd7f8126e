/*
 * Keeps the signed-in event user in local storage and syncs it with the expo service through
 * login, logout, registration, itinerary, favorite exhibitors, appointments, registered sessions
 * and two cached URLs. Every change writes a whole new User copy back to storage, so each step
 * reads currentUser afresh rather than holding an object. Local edits are recorded at once and
 * also queued as modifications; the private update*Remotely methods replay that queue to the
 * service and dequeue only what succeeded. The public getters, while logged in and at most once
 * per fetch interval, push queued edits first and then merge server data. Login ends by running
 * those getters, so storage is filled before its Deferred completes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Appointment
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The container supplies the service settings, the storage and the preferences; BaseRepository is
 * given the same container and provides expoServiceApi.
 */
class UserRepository(val container: AppContainer) : BaseRepository(container) {
    private val baseUrl = container.baseUrl
    private val localStorage: LocalStorage = container.localStorage
    private val deviceId = container.deviceId
    /**
     * These getters go back to the container on each access, so a value the container changes
     * after construction is still picked up.
     */
    private val eventSharedPrefs get() = container.eventSharedPrefs
    private val externalEventId: Int get() = container.externalEventId
    private val sessionId get() = container.sessionId
    /**
     * A new formatter is made on each access because SimpleDateFormat is not thread-safe and these
     * methods run on GlobalScope coroutines. The pattern uses a 12-hour clock with an AM/PM
     * marker, and Locale.US fixes the marker's text.
     */
    private val dateParser: SimpleDateFormat get() = SimpleDateFormat(API_DATE_FORMAT, Locale.US)

    /**
     * Reads storage every time, so two reads in one method can differ if another coroutine wrote
     * in between.
     */
    val currentUser: User get() = localStorage.currentEventUser

    /**
     * The four login methods differ only in the request they send; each resolves to null on
     * success or to a message to show, as produced by finalizeLogin.
     */
    fun loginWithEmail(email: String, password: String) = GlobalScope.async {
        val loginRequest = LoginRequest("7", email = email, password = password)
        val response = expoServiceApi.login(sessionId, loginRequest).await()
        finalizeLogin(response)
    }

    fun loginWithMemberId(memberId: String, password: String) = GlobalScope.async {
        val loginRequest = LoginRequest("4", memberId = memberId, password = password)
        val response = expoServiceApi.login(sessionId, loginRequest).await()
        finalizeLogin(response)
    }

    fun loginWithEcode(eCode: String) = GlobalScope.async {
        val loginRequest = LoginRequest("0", eCode = eCode)
        val response = expoServiceApi.login(sessionId, loginRequest).await()
        finalizeLogin(response)
    }

    /**
     * Badge login uses its own endpoint and also sends the external event id.
     */
    fun loginWithBadge(badgeNumber: String) = GlobalScope.async {
        val response = expoServiceApi.loginWithBadgeNumber(sessionId, externalEventId, badgeNumber).await()
        finalizeLogin(response)
    }

    /**
     * Queued edits are pushed before the user is wiped so they reach the server; their results are
     * not checked. Replacing the user with a fresh User drops all local lists, queues and cached
     * URLs, and removing "contact_id" undoes what finalizeLogin stored.
     */
    fun logout() = GlobalScope.async {
        if (currentUser.isLoggedIn) {
            updateFavoritedExhibitorsRemotely()
            updateAppointmentsRemotely()
            updateItineraryRemotely()
        }
        localStorage.currentEventUser = User(contactId = null)
        eventSharedPrefs.edit().remove("contact_id").apply()

        true
    }

    /**
     * True when the service sent a new password to the e-mail address, false when it knows no such
     * address.
     */
    fun resetPassword(email: String) = GlobalScope.async {
        expoServiceApi.resetPassword(sessionId, email).await().success
    }

    /**
     * The service's answer: "Success" when the profile was made, else the message to show.
     */
    fun register(firstName: String, lastName: String, email: String, password: String) = GlobalScope.async {
        // A missing value from the service becomes the generic network error text, so the caller
        // always receives a string.
        expoServiceApi.register(sessionId, firstName, lastName, email, password).await().value
                ?: Strings.fromResource(R.string.generic_network_error)
    }

    /**
     * Queued edits are sent before fetching, so the server copy already reflects them. When the
     * user is logged out or the data is fresh, only the stored set is returned.
     */
    fun getItinerarySessionIds() = GlobalScope.async {
        if (currentUser.isLoggedIn) {
            if (needsRefreshing(currentUser.lastItineraryFetch)) {
                updateItineraryRemotely()
                fetchRemoteItinerarySessionIds()
            }
        }
        currentUser.itinerarySessionIds
    }

    /**
     * Follows the same order as the itinerary getter; appointments are returned as a list of the
     * stored map's values.
     */
    fun getAppointments() = GlobalScope.async {
        if (currentUser.isLoggedIn) {
            if (needsRefreshing(currentUser.lastAppointmentFetch)) {
                updateAppointmentsRemotely()
                fetchRemoteAppointments()
            }
        }
        currentUser.appointments.values.toList()
    }

    fun getFavoritedExhibitors() = GlobalScope.async {
        if (currentUser.isLoggedIn) {
            if (needsRefreshing(currentUser.lastFavoritedExhibitorsFetch)) {
                updateFavoritedExhibitorsRemotely()
                fetchRemoteFavoritedExhibitors()
            }
        }
        currentUser.favoritedExhibitors
    }

    /**
     * There are no local edits to registered sessions, so it only fetches.
     */
    fun getRegisteredSessionIds() = GlobalScope.async {
        if (currentUser.isLoggedIn) {
            if (needsRefreshing(currentUser.lastRegisteredSessionsFetch)) {
                fetchRemoteRegisteredSessionIds()
            }
        }
        currentUser.registeredSessionIds
    }

    /**
     * The map keeps only the last choice per item: selecting item 12 and then deselecting it
     * leaves 12 mapped to false. The local set changes at once, so readers see the choice before
     * the server does. When logged out, the result is true and the queue waits until a later
     * refresh while logged in sends it.
     */
    fun updateItinerary(itemId: Int, selected: Boolean): Deferred<Boolean> {
        val newModifications = currentUser.itineraryModifications.toMutableMap()
        newModifications[itemId] = selected
        val newItinerarySessionIds = currentUser.itinerarySessionIds.toMutableSet()
        if (selected) newItinerarySessionIds.add(itemId) else newItinerarySessionIds.remove(itemId)
        localStorage.currentEventUser =
                currentUser.copy(
                        itineraryModifications = newModifications,
                        itinerarySessionIds = newItinerarySessionIds)
        return if (currentUser.isLoggedIn) {
            GlobalScope.async { updateItineraryRemotely() }
        } else {
            GlobalScope.async { true }
        }
    }

    /**
     * Works like updateItinerary, with the favorites set and the exhibitor modification map.
     */
    fun updateFavoritedExhibitor(exhibitorId: Int, selected: Boolean): Deferred<Boolean> {
        val newModifications = currentUser.exhibitorModifications.toMutableMap()
        val newFavorites = currentUser.favoritedExhibitors.toMutableSet()
        newModifications[exhibitorId] = selected
        if (selected) newFavorites.add(exhibitorId) else newFavorites.remove(exhibitorId)
        localStorage.currentEventUser =
                currentUser.copy(
                        exhibitorModifications = newModifications,
                        favoritedExhibitors = newFavorites)
        return if (currentUser.isLoggedIn) {
            GlobalScope.async { updateFavoritedExhibitorsRemotely() }
        } else {
            GlobalScope.async { true }
        }
    }

    /**
     * Visits are kept only on the device; nothing is queued or sent.
     */
    fun updateVisitedExhibitor(exhibitorId: Int, selected: Boolean) {
        val newVisitsSet = currentUser.visitedExhibitors.toMutableSet()
        if (selected) newVisitsSet.add(exhibitorId) else newVisitsSet.remove(exhibitorId)
        localStorage.currentEventUser = currentUser.copy(visitedExhibitors = newVisitsSet)
    }

    /**
     * Saving an appointment with an id already stored replaces that entry. The queue holds only
     * ids, because the whole appointment is sent again from the map when it is pushed.
     */
    fun saveAppointment(appointment: Appointment): Deferred<Boolean> {
        val newAppointments = currentUser.appointments.toMutableMap()
        newAppointments[appointment.id] = appointment
        val newModifications = currentUser.appointmentModifications.toMutableSet()
        newModifications.add(appointment.id)
        localStorage.currentEventUser =
                currentUser.copy(
                        appointmentModifications = newModifications,
                        appointments = newAppointments
                )
        return if (currentUser.isLoggedIn) {
            GlobalScope.async { updateAppointmentsRemotely() }
        } else {
            GlobalScope.async { true }
        }
    }

    /**
     * The appointment leaves the device at once; one the server holds (a positive id) is deleted
     * there too when logged in.
     */
    fun deleteAppointment(appointmentId: Int): Deferred<Boolean> {
        localStorage.currentEventUser =
                currentUser.copy(
                        appointmentModifications = currentUser.appointmentModifications - appointmentId,
                        appointments = currentUser.appointments - appointmentId
                )
        return if (currentUser.isLoggedIn && appointmentId > 0) {
            // The result is the service's success flag; the local removal above has already
            // happened whatever it says.
            GlobalScope.async { expoServiceApi.deleteAppointment(appointmentId, sessionId, currentUser.contactId!!).await().success }
        } else {
            GlobalScope.async { true }
        }
    }

    /**
     * Once stored, the URL is returned without any request. It is fetched only while it is null
     * and the user is logged in, and a failed fetch leaves it null so the next call tries again.
     */
    fun getLeaderboardUrl() = GlobalScope.async {
        if (currentUser.leaderboardUrl == null && currentUser.isLoggedIn) {
            fetchLeaderboardUrlRemotely()
        }
        currentUser.leaderboardUrl
    }

    fun getPeerConnectUrl() = GlobalScope.async {
        if (currentUser.peerConnectUrl == null && currentUser.isLoggedIn) {
            fetchPeerConnectUrlRemotely()
        }
        currentUser.peerConnectUrl
    }

    /**
     * Storage is changed only when the service reports success.
     */
    private suspend fun fetchLeaderboardUrlRemotely() {
        val response = expoServiceApi.getLeaderboardUrl(sessionId, externalEventId, currentUser.contactId!!).await()
        if (response.success) localStorage.currentEventUser = currentUser.copy(leaderboardUrl = response.value)
    }

    private suspend fun fetchPeerConnectUrlRemotely() {
        val response = expoServiceApi.getPeerConnectUrl(sessionId, externalEventId, currentUser.contactId!!).await()
        if (response.success) localStorage.currentEventUser = currentUser.copy(peerConnectUrl = response.value)
    }

    /**
     * Returns null when login and the follow-up fetches complete, or a message to show when the
     * login or contact lookup fails.
     */
    private suspend fun finalizeLogin(
            response: StandardResponse<Int>
    ): String? {
        val contactId = response.value
        if (contactId == null || !response.success) {
            return Strings.fromResource(R.string.generic_network_error)
        }
        if (contactId == 0) {
            // A zero contact id is reported as a login error.
            return Strings[6529]
        }

        // A login counts as done only after the contact details load; on failure nothing has been
        // stored yet.
        val contactResponse = expoServiceApi.getContactDetails(sessionId, contactId).await()
        if (!contactResponse.success) {
            return Strings.fromResource(R.string.generic_network_error)
        }
        val contact = contactResponse.value ?: return Strings.fromResource(R.string.generic_network_error)

        // The stored string is the contact's own ID field from the details response, which logout
        // later removes.
        eventSharedPrefs.edit().putString("contact_id", contact.contactID).apply()

        // copy keeps the rest of the user, so edits queued before login survive and the getters
        // below send them.
        localStorage.currentEventUser =
                currentUser.copy(
                        contactId = contactId,
                        contactPrefix = contact.contactPrefix,
                        contactFName = contact.contactFName,
                        contactLName = contact.contactLName,
                        contactSuffix = contact.contactSuffix
                )
        // This call will fetch then store the appointments
        getAppointments().await()

        // The rest of these calls just fetch and store
        getFavoritedExhibitors().await()
        // The getters push queues and fetch only when their last fetch time is older than the
        // interval.
        getItinerarySessionIds().await()
        getRegisteredSessionIds().await()

        return null
    }

    /**
     * Server booth IDs are only added to the local set, so this never removes a local favorite. A
     * null response adds nothing but still stamps the fetch time, so the next attempt waits a full
     * interval.
     */
    private suspend fun fetchRemoteFavoritedExhibitors() {
        val response = expoServiceApi.getExpoPlan(sessionId, externalEventId, currentUser.contactId!!).await()
        val favorites = currentUser.favoritedExhibitors.toMutableSet()
        favorites.addAll(response.value?.map { it.boothID }?.toSet() ?: emptySet())
        localStorage.currentEventUser =
                currentUser.copy(
                        favoritedExhibitors = favorites,
                        lastFavoritedExhibitorsFetch = Date().time
                )
    }

    /**
     * Unlike the other fetches, this replaces the set; a null response leaves it empty.
     */
    private suspend fun fetchRemoteRegisteredSessionIds() {
        val response = expoServiceApi.getRegisteredSessions(sessionId, currentUser.contactId!!, externalEventId).await()
        val registeredSessionIds = response.value?.map { it.sessionID }?.toSet()
        localStorage.currentEventUser =
                currentUser.copy(
                        registeredSessionIds = registeredSessionIds ?: emptySet(),
                        lastRegisteredSessionsFetch = Date().time
                )
    }

    private suspend fun fetchRemoteItinerarySessionIds() {
        val response = expoServiceApi.getItinerarySessionIds(sessionId, externalEventId, currentUser.contactId!!).await()
        // Set plus list gives the union, so local selections stay even if the server lacks them.
        val itinerarySessionIds = currentUser.itinerarySessionIds + (response.value ?: emptyList())
        localStorage.currentEventUser =
                currentUser.copy(
                        itinerarySessionIds = itinerarySessionIds,
                        lastItineraryFetch = Date().time
                )
    }

    /**
     * Server appointments overwrite local entries with the same ID; entries only the device holds
     * are kept.
     */
    private suspend fun fetchRemoteAppointments() {
        val response = expoServiceApi.getAppointments(sessionId, deviceId, externalEventId, currentUser.contactId!!).await()
        val newAppointments = currentUser.appointments.toMutableMap()
        response.value?.forEach { newAppointments[it.ID] = it.renderAppointmentFromApi() }
        localStorage.currentEventUser =
                currentUser.copy(
                        lastAppointmentFetch = Date().time,
                        appointments = newAppointments
                )
    }

    private fun ApiAppointment.renderAppointmentFromApi(): Appointment {
        // The name shown is the other party: the sender when the current user is the recipient.
        // For recipientID -1 the title is used, or "Personal Appointment" when the current user
        // sent it untitled. Otherwise the recipient is used.
        val apptRecipient = when {
            recipientID == currentUser.contactId -> sender
            recipientID == -1 -> when {
                senderID == currentUser.contactId && title == null -> "Personal Appointment"
                else -> title
            }
            else -> recipient
        }
        return Appointment(
                ID,
                status,
                tableType,
                dateParser.parse(startTime) ?: Date(),
                dateParser.parse(endTime) ?: Date(),
                recipientID,
                message,
                notes ?: message,
                apptRecipient
        )
    }

    /**
     * The loop works on a snapshot of the queue; an exception from a request ends the method
     * before storage is rewritten, so the whole queue stays.
     */
    private suspend fun updateFavoritedExhibitorsRemotely(): Boolean {
        val remainingModifications = mutableMapOf<Int, Boolean>()
        val exhibitorModsToDequeue = mutableSetOf<Int>()
        val exhibitorModifications = currentUser.exhibitorModifications

        for ((key, value) in exhibitorModifications) {
            val response = if (value)
                expoServiceApi.addToExpoPlan(sessionId, localStorage.currentEventId, currentUser.contactId!!, key).await()
            else
                expoServiceApi.removeFromExpoPlan(sessionId, localStorage.currentEventId, currentUser.contactId!!, key).await()
            if (response.success) {
                exhibitorModsToDequeue.add(key)
            }
        }

        // Storage is read again, so a change queued while the requests ran stays queued. A sent
        // change is dequeued only while it is still the one queued.
        for ((k, v) in currentUser.exhibitorModifications) {
            // Example: 5 was queued as true and its add succeeded, but meanwhile the user set 5 to
            // false; the values differ, so 5 stays queued.
            if (!exhibitorModsToDequeue.contains(k) || exhibitorModifications[k] != v) remainingModifications[k] = v
        }

        localStorage.currentEventUser = currentUser.copy(exhibitorModifications = remainingModifications)
        // True only when nothing is left, counting changes queued while the requests ran.
        return remainingModifications.isEmpty()
    }

    private suspend fun updateAppointmentsRemotely(): Boolean {
        // The queue is cleared before any request is sent, so a concurrent call reading
        // currentUser finds nothing left to resend. Appointments that fail, or that a request
        // throwing left unsent, are put back into the queue once the loop ends.
        val apptsToUpdate = currentUser.appointmentModifications.mapNotNull { currentUser.appointments[it] }
        val apptModsToDequeue = mutableSetOf<Int>()
        // Keyed by the local appointment as it was sent, so the finally block can tell whether
        // storage still holds that same value.
        val savedAppointments = mutableMapOf<Appointment, Appointment>()
        localStorage.currentEventUser = currentUser.copy(appointmentModifications = emptySet())

        try {
            for (appt in apptsToUpdate) {
                val response = expoServiceApi.saveAppointment(
                        sessionId,
                        deviceId,
                        externalEventId,
                        currentUser.contactId!!,
                        AppointmentRequest(
                                appt.savedApptType,
                                dateParser.format(appt.startTime),
                                dateParser.format(appt.endTime),
                                appt.boothId?.toString() ?: "-1",
                                personIDTo = if (appt.id > 0) appt.id.toString() else "-1",
                                message = appt.message ?: "",
                                notes = appt.notes ?: "",
                                status = appt.status,
                                subject = appt.title ?: ""
                        )
                ).await()
                // A save counts only when the service returns the stored appointment, because its
                // ID and fields replace the local entry.
                if (response.success && response.value != null) {
                    val savedAppt = response.value!!
                    apptModsToDequeue.add(appt.id)
                    savedAppointments[appt] = savedAppt.renderAppointmentFromApi()
                }
            }
        } finally {
            // Storage is read again, so appointments saved while the requests ran stay, queued. A
            // successful save replaces the entry under the local id with the server's copy under
            // its returned ID, which may differ, unless the entry was saved again meanwhile. That
            // way the same appointment is not kept twice. Only ids whose save failed are queued
            // again.
            val newAppointments = currentUser.appointments.toMutableMap()
            for ((appt, savedAppt) in savedAppointments) {
                // Example: local id -3 is saved and the server returns ID 87. The entry -3 is
                // removed and 87 is added. If -3 was edited meanwhile, it no longer equals appt
                // and is left as it is.
                if (newAppointments[appt.id] == appt) {
                    newAppointments.remove(appt.id)
                    newAppointments[savedAppt.id] = savedAppt
                }
            }
            localStorage.currentEventUser = currentUser.copy(
                    appointmentModifications = currentUser.appointmentModifications + (apptsToUpdate.map { it.id } - apptModsToDequeue),
                    appointments = newAppointments
            )
        }

        // True only when every queued appointment was accepted.
        return apptModsToDequeue.size == apptsToUpdate.size
    }

    /**
     * Uses the same snapshot, send and dequeue steps as updateFavoritedExhibitorsRemotely, with
     * the add and remove itinerary endpoints.
     */
    private suspend fun updateItineraryRemotely(): Boolean {
        val remainingModifications = mutableMapOf<Int, Boolean>()
        val modificationsToDequeue = mutableSetOf<Int>()
        val itineraryModifications = currentUser.itineraryModifications

        for ((itemId, selected) in itineraryModifications) {
            val response = if (selected)
                expoServiceApi.addToItinerary(sessionId, currentUser.contactId!!, itemId).await()
            else
                expoServiceApi.removeFromItinerary(sessionId, currentUser.contactId!!, itemId).await()
            if (response.success) {
                modificationsToDequeue.add(itemId)
            }
        }

        // A sent item stays queued if its value changed while the requests ran, and items added
        // meanwhile are kept.
        for ((k, v) in currentUser.itineraryModifications) {
            if (!modificationsToDequeue.contains(k) || itineraryModifications[k] != v) remainingModifications[k] = v
        }

        localStorage.currentEventUser = currentUser.copy(itineraryModifications = remainingModifications)
        return remainingModifications.isEmpty()
    }

    /**
     * Example: data last fetched at time t counts as stale once the current time passes t + 300000
     * ms.
     */
    private fun needsRefreshing(lastRefresh: Long): Boolean {
        return Date().time > lastRefresh + FETCH_INTERVAL
    }

    companion object {
        const val API_DATE_FORMAT = "yyyy/MM/dd h:mm:ss a"
        /**
         * Five minutes in milliseconds, kept as an Int and widened when added to the Long
         * timestamp.
         */
        const val FETCH_INTERVAL = 1000 * 60 * 5

        /**
         * Built on first access from the shared service locator; Kotlin's default lazy is
         * synchronized, so only one instance is created.
         */
        val INSTANCE: UserRepository by lazy {
            UserRepository(InternalServiceLocator.INSTANCE)
        }
    }
}
