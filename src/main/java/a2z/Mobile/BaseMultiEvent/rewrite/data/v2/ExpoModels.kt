/*
 * Data classes that Gson maps to and from the expo services' JSON. Gson matches JSON keys to
 * property names, so the fields keep the server's spelling, such as contactID and ID.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * The expo services' envelope: value is null when the call failed.
 */
data class StandardResponse<T>(val success: Boolean, val value: T?)

/**
 * type "7" is e-mail and password, "4" member id and password, "0" an e-code.
 */
data class LoginRequest(
        val type: String,
        val email: String? = null,
        val memberId: String? = null,
        val password: String? = null,
        val eCode: String? = null)

/**
 * The name parts are nullable, so code building a display name has to skip the missing ones.
 */
data class Contact(
        val contactID: String,
        val contactPrefix: String?,
        val contactFName: String?,
        val contactLName: String?,
        val contactSuffix: String?)

/**
 * A favourite exhibitor in the user's expo plan.
 */
data class ExpoPlanItem(val boothID: Int)

data class RegisteredSession(val sessionID: Int)

/**
 * An appointment as the service lists it; times are in UserRepository.API_DATE_FORMAT.
 */
data class ApiAppointment(
        val ID: Int,
        val status: Int,
        val tableType: Int,
        val startTime: String,
        val endTime: String,
        val recipientID: Int,
        val senderID: Int,
        val sender: String?,
        val recipient: String?,
        val title: String?,
        val message: String?,
        val notes: String?)

/**
 * The body of saveAppointment; boothId and personIDTo are strings here, while the listed
 * appointment carries its ids as numbers.
 */
data class AppointmentRequest(
        val savedApptType: Int,
        val startTime: String,
        val endTime: String,
        val boothId: String,
        val personIDTo: String,
        val message: String,
        val notes: String,
        val status: Int,
        val subject: String)
