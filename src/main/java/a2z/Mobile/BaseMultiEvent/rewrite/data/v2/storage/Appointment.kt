package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage

import java.util.Date

/**
 * An appointment in the user's planner. title is the name shown for it: the other party, or the
 * subject of a personal one.
 */
data class Appointment(
        val id: Int,
        val status: Int,
        val savedApptType: Int,
        val startTime: Date,
        val endTime: Date,
        val boothId: Int?,
        val message: String?,
        val notes: String?,
        val title: String?)
