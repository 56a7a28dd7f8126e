/*
 * Screen for viewing and editing one appointment, driven by AppointmentDetailViewModel. Text
 * inputs and date/time pickers push each edit into the view model through its update calls, and
 * the view model's state stream comes back through bindState. bindState redraws every field and
 * caches the start and end dates that the pickers, calendar export and email actions read. Loading
 * happens in onResume from the "config" argument. Menu actions save, delete, export to the system
 * calendar or email the exhibitor, and one-off view model events either show a toast or finish the
 * activity.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.Event5845.R
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.CalendarContract
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.Toast
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_appointment_detail.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Pattern for the date field, formatted with Locale.US in bindState; for example, a start on
 * Tuesday, March 5 renders as "Tuesday, March 5".
 */
private val DATE_FORMAT = "EEEE, MMMM d"


/**
 * Implements OnDateSetListener so the DatePickerDialog built in showDatePicker reports the chosen
 * day back to onDateSet.
 */
class AppointmentDetailFragment : Fragment(), DatePickerDialog.OnDateSetListener {
    private lateinit var viewModel: AppointmentDetailViewModel

    /**
     * Both are fetched from the shared container when the fragment is constructed, not per call.
     */
    private val eventRepository: EventRepository = AppContainer.get().eventRepository
    private val appConfig: AppConfig = AppContainer.get().appConfig
    private var optionsMenu: Menu? = null

    /**
     * Reads the parcelable "config" argument; when it is absent, an all-null Config() is used
     * instead.
     */
    private fun config(): Config = getArgumentExtra("config") ?: Config()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is scoped to this fragment and created here, so it exists before
        // onViewCreated observes it.
        viewModel = ViewModelProviders.of(this).get(AppointmentDetailViewModel::class.java)
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_appointment_detail, container, false)
    }

    /**
     * Assigned only in bindState, and read by the pickers and the calendar and email actions, so
     * those must run after the first state has been bound.
     */
    private lateinit var selectedDateStart: Date
    private lateinit var selectedDateEnd: Date

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleInput.setLabel(Strings[6498])
        noteInput.setLabel(Strings[6497])
        dateInput.setLabel(Strings[6190])
        startTime.setLabel(getString(R.string.appointment_start_time_label))
        endTime.setLabel(getString(R.string.appointment_end_time_label))

        titleInput.onTextChangedListener = { viewModel.updateTitle(it) }
        noteInput.onTextChangedListener = { viewModel.updateNote(it) }
        noteInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        noteInput.setMinLines(3)

        dateInput.setOnClickListener { showDatePicker() }
        // Each time picker starts from the cached date, so only the hour and minute change while
        // the day is kept.
        startTime.setOnClickListener { showTimePicker(selectedDateStart) { viewModel.updateStart(it) } }
        endTime.setOnClickListener { showTimePicker(selectedDateEnd) { viewModel.updateEnd(it) } }

        // Both observers are tied to this fragment's lifecycle, so updates stop when it is no
        // longer active.
        viewModel.state.observe(this) { bindState(it) }
        viewModel.events.observe(this) {
            // A String event becomes a short toast and ExitEvent finishes the host activity; any
            // other event type is ignored.
            when (it) {
                is String -> Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                is AppointmentDetailViewModel.ExitEvent -> activity?.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume means every return to this screen reloads from the same config.
        viewModel.load(config())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_appointment_detail, menu)
        // Kept so bindState can toggle the email item when later states arrive.
        optionsMenu = menu
        // The cast expects an AppointmentState to be present when the menu is built. Delete is
        // hidden for locked appointments, and email is shown only for a non-blank exhibitor
        // address.
        val state = viewModel.state.value as AppointmentState
        menu.findItem(R.id.action_delete)?.isVisible = !state.isLocked
        menu.findItem(R.id.action_email_exhibitor).isVisible = state.exhibitorEmail.isNullOrBlank().not()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home with unsaved changes opens the exit dialog instead of navigating. Each handled
        // action returns true through let to mark the item as consumed.
        return when (item?.itemId) {
            android.R.id.home -> when {
                viewModel.hasChanges() -> showExitDialog().let { true }
                else -> super.onOptionsItemSelected(item)
            }
            R.id.action_save -> save().let { true }
            R.id.action_delete -> confirmDelete().let { true }
            R.id.action_add_to_calendar -> addToCalendar().let { true }
            R.id.action_email_exhibitor -> emailExhibitor().let { true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun emailExhibitor() {
        // Returns silently when no exhibitor email is set.
        val email = (viewModel.state.value as AppointmentState).exhibitorEmail ?: return
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, and the
            // recipient goes in EXTRA_EMAIL as an array.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.meeting_request_email_subject_1, appConfig["AppName"]))
            // The body is the start formatted with date and time, then a space and the notes text.
            putExtra(Intent.EXTRA_TEXT, getString(R.string.meeting_request_email_body_1, DateUtils.formatDateTime(activity, selectedDateStart.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)) + " " +
                            getString(R.string.meeting_request_email_notes_label, noteInput.text))
        }
        // Thrown when no app handles the intent, in which case a Snackbar is shown instead of
        // failing.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Snackbar.make(view!!, "Could find not an email app", Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun addToCalendar() {
        val intent = Intent(Intent.ACTION_INSERT).apply {
            // Prefills a system calendar event with the title, the notes and the cached start and
            // end as epoch milliseconds; the calendar app takes it from there.
            data = CalendarContract.Events.CONTENT_URI
            putExtra(CalendarContract.Events.TITLE, titleInput.text)
            putExtra(CalendarContract.Events.DESCRIPTION, noteInput.text)
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, selectedDateStart.time)
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, selectedDateEnd.time)
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Snackbar.make(view!!, Strings[6482], Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun showExitDialog() {
        AlertDialog.Builder(activity!!)
                .setMessage(getString(R.string.appointment_exit_message))
                .setPositiveButton(getString(R.string.appointment_save_and_exit)) { _, _ ->
                    save()
                    // Saves and then backs out; the negative button backs out without saving, and
                    // the neutral button only closes the dialog.
                    activity?.onBackPressed()
                }
                .setNeutralButton(getString(R.string.cancel_label), null)
                .setNegativeButton(getString(R.string.appointment_exit)) { _, _ ->
                    activity?.onBackPressed()
                }
                .create()
                .show()
    }

    private fun save() {
        viewModel.save()
    }

    private fun confirmDelete() {
        AlertDialog.Builder(activity!!)
                .setMessage(getString(R.string.appointment_delete_confirmation))
                .setPositiveButton(getString(R.string.appointment_delete_positive)) { _, _ ->
                    viewModel.delete()
                    // Deletion goes through the view model, then the screen backs out.
                    activity?.onBackPressed()
                }
                .setNegativeButton(getString(R.string.appointment_delete_negative), null)
                .show()
    }

    private fun bindState(state: AppointmentState) {
        titleInput.text = state.appointment.title ?: ""
        noteInput.text = state.appointment.notes ?: ""
        // The title is editable only when the appointment is not tied to a booth.
        titleInput.inputEnabled = state.appointment.boothId == null

        // Follows the device's 24-hour setting, so 14:05 shows as "14:05" or as "2:05 PM".
        val timeFormat = if (DateFormat.is24HourFormat(activity)) {
            SimpleDateFormat("H:mm", Locale.US)
        } else {
            SimpleDateFormat("h:mm a", Locale.US)
        }
        dateInput.text = SimpleDateFormat(DATE_FORMAT, Locale.US).format(state.appointment.startTime)
        startTime.text = timeFormat.format(state.appointment.startTime)
        endTime.text = timeFormat.format(state.appointment.endTime)
        selectedDateStart = state.appointment.startTime
        selectedDateEnd = state.appointment.endTime

        // Refreshes email visibility in case the menu was built before the exhibitor email was
        // known.
        optionsMenu?.findItem(R.id.action_email_exhibitor)?.isVisible = state.exhibitorEmail.isNullOrBlank().not()
    }

    private fun showDatePicker() {
        // Opens on the cached start day, with selection clamped between the current event's start
        // and end dates.
        val cal = Calendar.getInstance().apply { time = selectedDateStart }
        DatePickerDialog(activity!!, this, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH]).apply {
            datePicker.minDate = eventRepository.currentEvent.startDate.time
            datePicker.maxDate = eventRepository.currentEvent.endDate.time
            show()
        }
    }

    private fun showTimePicker(date: Date, callback: (Date) -> Unit) {
        val cal = Calendar.getInstance().apply { time = date }
        // Applies the picked time to the given date and hands the result back
        val listener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            cal[Calendar.HOUR_OF_DAY] = hourOfDay
            cal[Calendar.MINUTE] = minute
            callback(cal.time)
        }
        // The dialog starts at the given date's hour and minute, and its clock mode follows the
        // device setting.
        TimePickerDialog(activity!!, listener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity)).show()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Keeps the start's time of day and replaces only its date; for example, a 10:30 start on
        // March 5 with March 7 picked becomes 10:30 on March 7. Only the start is sent, and the
        // end is left to the view model.
        val cal = Calendar.getInstance().apply { time = selectedDateStart }
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month
        cal[Calendar.DAY_OF_MONTH] = dayOfMonth
        viewModel.updateStart(cal.time)
    }

    /**
     * Parcelable so it can travel as the "config" argument.
     */
    @Parcelize
    data class Config(val apptId: Int? = null, val boothId: Int? = null, val externalTitle: String? = null, val exhibitorEmail: String? = null) : Parcelable
}
