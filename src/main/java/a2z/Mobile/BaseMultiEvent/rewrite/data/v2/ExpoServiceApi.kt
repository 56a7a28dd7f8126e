/*
 * Describes the expo REST endpoints for Retrofit, which turns each method into an HTTP call whose
 * answer arrives as a Deferred to await. Every call carries a sessionId query. Most calls also
 * name the event and the logged-in contact, so login is the call that yields the contact id the
 * others need. Paths are relative to the base url that BaseRepository sets.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The expo services that UserRepository calls. Every answer is a StandardResponse; a refusal comes
 * back as success = false (or, for a login, a contact id of 0), not as an HTTP error.
 */
interface ExpoServiceApi {
    /**
     * The LoginRequest goes as a JSON body, and its type decides which of its fields apply; value
     * is the contact id.
     */
    @POST("expo/login")
    fun login(@Query("sessionId") sessionId: String, @Body request: LoginRequest): Deferred<StandardResponse<Int>>

    /**
     * Badge login takes the event's external numeric id, not the app's string event id.
     */
    @GET("expo/login/badge")
    fun loginWithBadgeNumber(@Query("sessionId") sessionId: String, @Query("eventId") externalEventId: Int,
                             @Query("badge") badgeNumber: String): Deferred<StandardResponse<Int>>

    /**
     * Returns the name parts of the given contact id.
     */
    @GET("expo/contact")
    fun getContactDetails(@Query("sessionId") sessionId: String, @Query("contactId") contactId: Int): Deferred<StandardResponse<Contact>>

    /**
     * Leaderboard and peer connect both answer with an address to open, not with data.
     */
    @GET("expo/leaderboard")
    fun getLeaderboardUrl(@Query("sessionId") sessionId: String, @Query("eventId") externalEventId: Int,
                          @Query("contactId") contactId: Int): Deferred<StandardResponse<String>>

    @GET("expo/peerconnect")
    fun getPeerConnectUrl(@Query("sessionId") sessionId: String, @Query("eventId") externalEventId: Int,
                          @Query("contactId") contactId: Int): Deferred<StandardResponse<String>>

    /**
     * The plan lists the booth ids of the user's favourite exhibitors.
     */
    @GET("expo/expoplan")
    fun getExpoPlan(@Query("sessionId") sessionId: String, @Query("eventId") externalEventId: Int,
                    @Query("contactId") contactId: Int): Deferred<StandardResponse<List<ExpoPlanItem>>>

    /**
     * Add and remove take the event id as a String, unlike the Int external id that the reads use;
     * their value is untyped, so only success matters.
     */
    @POST("expo/expoplan/add")
    fun addToExpoPlan(@Query("sessionId") sessionId: String, @Query("eventId") eventId: String,
                      @Query("contactId") contactId: Int, @Query("boothId") boothId: Int): Deferred<StandardResponse<Any>>

    @POST("expo/expoplan/remove")
    fun removeFromExpoPlan(@Query("sessionId") sessionId: String, @Query("eventId") eventId: String,
                           @Query("contactId") contactId: Int, @Query("boothId") boothId: Int): Deferred<StandardResponse<Any>>

    @GET("expo/registeredsessions")
    fun getRegisteredSessions(@Query("sessionId") sessionId: String, @Query("contactId") contactId: Int,
                              @Query("eventId") externalEventId: Int): Deferred<StandardResponse<List<RegisteredSession>>>

    /**
     * The itinerary comes back as bare session ids, while registered sessions come back as objects
     * holding sessionID.
     */
    @GET("expo/itinerary")
    fun getItinerarySessionIds(@Query("sessionId") sessionId: String, @Query("eventId") externalEventId: Int,
                               @Query("contactId") contactId: Int): Deferred<StandardResponse<List<Int>>>

    /**
     * Itinerary changes name the session as itemId and send no event id.
     */
    @POST("expo/itinerary/add")
    fun addToItinerary(@Query("sessionId") sessionId: String, @Query("contactId") contactId: Int,
                       @Query("itemId") itemId: Int): Deferred<StandardResponse<Any>>

    @POST("expo/itinerary/remove")
    fun removeFromItinerary(@Query("sessionId") sessionId: String, @Query("contactId") contactId: Int,
                            @Query("itemId") itemId: Int): Deferred<StandardResponse<Any>>

    /**
     * Every appointment call sends deviceId alongside the contact.
     */
    @GET("expo/appointments")
    fun getAppointments(@Query("sessionId") sessionId: String, @Query("deviceId") deviceId: String,
                        @Query("eventId") externalEventId: Int, @Query("contactId") contactId: Int): Deferred<StandardResponse<List<ApiAppointment>>>

    /**
     * Save answers with the stored appointment in the same form the list uses.
     */
    @POST("expo/appointments")
    fun saveAppointment(@Query("sessionId") sessionId: String, @Query("deviceId") deviceId: String,
                        @Query("eventId") externalEventId: Int, @Query("contactId") contactId: Int,
                        @Body request: AppointmentRequest): Deferred<StandardResponse<ApiAppointment>>

    /**
     * The appointment id goes in the path, e.g. expo/appointments/15, and the method is DELETE.
     */
    @DELETE("expo/appointments/{id}")
    fun deleteAppointment(@Path("id") appointmentId: Int, @Query("sessionId") sessionId: String,
                          @Query("contactId") contactId: Int): Deferred<StandardResponse<Any>>

    /**
     * Only the e-mail address is sent, as a query parameter.
     */
    @POST("expo/password/reset")
    fun resetPassword(@Query("sessionId") sessionId: String, @Query("email") email: String): Deferred<StandardResponse<Any>>

    /** value is "Success" when the profile was made, else the message to show. */
    @FormUrlEncoded
    @POST("expo/register")
    fun register(@Query("sessionId") sessionId: String, @Field("firstName") firstName: String, @Field("lastName") lastName: String,
                 @Field("email") email: String, @Field("password") password: String): Deferred<StandardResponse<String>>
}
