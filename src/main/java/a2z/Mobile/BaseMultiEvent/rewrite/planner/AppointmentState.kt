package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Appointment

/**
 * The appointment being edited. isLocked: it is not stored yet, so there is nothing to delete.
 */
data class AppointmentState(val appointment: Appointment, val isLocked: Boolean, val exhibitorEmail: String?)
