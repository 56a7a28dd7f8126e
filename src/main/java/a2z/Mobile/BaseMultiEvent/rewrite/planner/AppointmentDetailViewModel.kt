/*
 * load builds the state once per config, from the stored appointment or a new one, and records it
 * in loaded as the unchanged copy. The update functions replace the appointment inside state with
 * changed copies, and hasChanges compares that against loaded. save checks the title, stores the
 * appointment, resets loaded and posts ExitEvent. delete removes the stored appointment by id.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Appointment
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import java.util.Calendar
import java.util.Date

/**
 * Edits one appointment of the user's planner: an existing one by its id, or a new one (a meeting
 * with a booth when the config names one) starting within the event's days. events carries a
 * message to show (String) or ExitEvent once saved.
 */
class AppointmentDetailViewModel : ViewModel() {
    object ExitEvent

    val state = MutableLiveData<AppointmentState>()
    val events = MutableLiveData<Any>()

    private val userRepository = UserRepository.INSTANCE
    private var config: AppointmentDetailFragment.Config? = null
    private var loaded: Appointment? = null

    /** Loads once per config, so edits in progress survive the screen coming back. */
    fun load(config: AppointmentDetailFragment.Config) {
        if (config == this.config) return
        this.config = config
        // A null apptId, or an id not among the user's appointments, gives a new appointment,
        // which is marked isLocked.
        val stored = config.apptId?.let { userRepository.currentUser.appointments[it] }
        val appointment = stored ?: newAppointment(config)
        loaded = appointment
        state.value = AppointmentState(appointment, stored == null, config.exhibitorEmail)
    }

    /**
     * The start is now truncated to the hour plus one, e.g. 14:37 gives 15:00. For new ids,
     * existing keys {5, 12} give -2, and {-3, 7} give -4.
     */
    private fun newAppointment(config: AppointmentDetailFragment.Config): Appointment {
        val event = AppContainer.get().eventRepository.currentEvent
        val start = Calendar.getInstance().apply {
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.HOUR_OF_DAY, 1)
        }
        // One day past endDate makes the upper bound exclusive while still admitting times on the
        // last day.
        val lastDay = Calendar.getInstance().apply { time = event.endDate; add(Calendar.DAY_OF_MONTH, 1) }
        // A start outside the event takes startDate's date and time, with the hour set to 9.
        if (start.time.before(event.startDate) || !start.time.before(lastDay.time)) {
            start.time = event.startDate
            start.set(Calendar.HOUR_OF_DAY, 9)
        }
        // New appointments get ids below those stored: the server's are positive, and -1 stands for
        // none (a date header's group in the list).
        val id = minOf(-1, userRepository.currentUser.appointments.keys.minOrNull() ?: -1) - 1
        return Appointment(id, 0, 0, start.time, Date(start.timeInMillis + HOUR), config.boothId, null, null,
                config.externalTitle)
    }

    private fun update(change: (Appointment) -> Appointment) {
        // Nothing happens before load has set a state.
        state.value?.let { state.value = it.copy(appointment = change(it.appointment)) }
    }

    fun updateTitle(title: String) = update { it.copy(title = title) }

    fun updateNote(note: String) = update { it.copy(notes = note) }

    /** Moving the start moves the end with it, keeping the length. */
    fun updateStart(start: Date) = update {
        // E.g. 10:00 to 11:30 moved to 13:00 ends at 14:30.
        it.copy(startTime = start, endTime = Date(start.time + it.endTime.time - it.startTime.time))
    }

    fun updateEnd(end: Date) = update { it.copy(endTime = end) }

    /**
     * Appointment equality decides. After save, loaded equals the saved copy, so this is false
     * until the next edit.
     */
    fun hasChanges(): Boolean = state.value?.appointment != loaded

    /** A personal appointment needs a title; a meeting with a booth has the booth's. */
    fun save() {
        val appointment = state.value?.appointment ?: return
        if (appointment.boothId == null && appointment.title.isNullOrBlank()) {
            events.value = Strings.fromResource(R.string.appointment_title_required)
            return
        }
        userRepository.saveAppointment(appointment)
        loaded = appointment
        events.value = ExitEvent
    }

    fun delete() {
        // Posts no event and leaves state as it is.
        state.value?.let { userRepository.deleteAppointment(it.appointment.id) }
    }

    companion object {
        private const val HOUR = 60 * 60 * 1000L
    }
}
