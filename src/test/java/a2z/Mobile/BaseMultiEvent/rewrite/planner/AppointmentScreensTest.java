/*
 * Exercises the appointment editor, hosted in OverlayActivity, through creation, listing, editing,
 * deletion and refusal of an untitled appointment. It also checks a meeting saved from an
 * exhibitor profile that makes a round trip through the server. Before each test, 5845 is the
 * current event, its row carries the start and end days that bound the editor's date picker, and
 * local storage holds an empty User, so appointments() starts empty. The planner's itinerary is
 * reached through SessionScreensTest's openNavigationItem, list and titles helpers.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.TestServer;
import a2z.Mobile.BaseMultiEvent.components.TextInputComponent;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Appointment;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User;
import a2z.Mobile.BaseMultiEvent.rewrite.session.SessionScreensTest;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.Event5845.R;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.ExpoServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentScreensTest {

    @Before
    public void anEventOnTheThirdAndFourthOfMarch() {
        A2zApplication app = A2zApplication.getInstance();
        // INSERT OR REPLACE sets the row's days even when the event already exists, so the picker
        // bounds checked below are always these.
        PreferenceStore.getInstance(app).putString("chirpe", "current_event_id", "5845").commit();
        app.getEventDatabase().execute("INSERT OR REPLACE INTO chirpeevents (EventID, StartDate, EndDate) "
                + "VALUES (5845, '2026-03-03', '2026-03-04')");
        // A fresh User has no appointments, so every count in a test starts from zero.
        AppContainer.get().getLocalStorage().setCurrentEventUser(new User());
    }

    @Test
    public void aNewAppointmentIsSavedListedEditedThenDeleted() {
        FragmentDrawerActivity planner = SessionScreensTest.openNavigationItem(5);
        planner.findViewById(R.id.fab).performClick();
        // open() builds the editor from the intent the floating button started and idles the
        // looper, so its fields are ready.
        OverlayActivity editor = open(shadowOf(planner).getNextStartedActivity());
        assertEquals("New Appointment", editor.getSupportActionBar().getTitle().toString());

        input(editor, R.id.dateInput).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The picker's minimum and maximum must be the event's first and last days from setUp. It
        // is dismissed without a choice, so the default day is saved.
        assertEquals("2026-03-03 2026-03-04", day.format(picker.getMinDate()) + " " + day.format(picker.getMaxDate()));
        ShadowDialog.getLatestDialog().dismiss();

        // Only the title and note are filled, yet the saved end time must come after the start, so
        // the editor supplies an end time of its own.
        input(editor, R.id.titleInput).setText("Meet Ada");
        input(editor, R.id.noteInput).setText("Stand 1201");
        // Save goes through onOptionsItemSelected with a RoboMenuItem, as if the toolbar action
        // were tapped. A valid appointment finishes the editor.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(editor.isFinishing());
        List<Appointment> saved = appointments();
        assertEquals(1, saved.size());
        assertEquals("Meet Ada", saved.get(0).getTitle());
        assertEquals("2026-03-03", day.format(saved.get(0).getStartTime()));
        assertTrue(saved.get(0).getEndTime().after(saved.get(0).getStartTime()));

        // The planner is opened again for a list built after the save. The day header is its first
        // row, so the appointment is at position 1.
        planner = SessionScreensTest.openNavigationItem(5);
        RecyclerView itinerary = SessionScreensTest.list(planner, 0);
        assertEquals("[Tuesday, 3 March 2026, Meet Ada]", SessionScreensTest.titles(itinerary).toString());
        itinerary.findViewHolderForAdapterPosition(1).itemView.performClick();
        editor = open(shadowOf(planner).getNextStartedActivity());
        assertEquals("Meet Ada", input(editor, R.id.titleInput).getText());
        input(editor, R.id.titleInput).setText("Meet Ada and Charles");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Only the title was changed, so the kept note shows the edit updated the stored
        // appointment instead of replacing it.
        assertEquals("Meet Ada and Charles", appointments().get(0).getTitle());
        assertEquals("Stand 1201", appointments().get(0).getNotes());

        // appointmentIntent opens the stored appointment by id. Delete asks for confirmation, and
        // the positive button plus a looper idle completes the removal.
        editor = open(appointmentIntent(appointments().get(0).getId()));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(appointments().isEmpty());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aMeetingSavedFromAnExhibitorsProfileIsReadBackFromTheServerUnderItsName() throws Exception {
        // The only test here that needs the server starts it itself and stops it in finally,
        // before the itinerary is checked.
        ExpoServer server = TestServer.start();
        try {
            UserRepository users = AppContainer.get().getUserRepository();
            // await blocks until login completes, so the current user is set before the profile
            // opens.
            await(users.loginWithEmail("alan@example.com", "turing"));
            Intent booth = new Intent(A2zApplication.getInstance(), ExhibitorProfileActivity.class).putExtra("boothid", 102);
            ExhibitorProfileActivity profile = Robolectric.buildActivity(ExhibitorProfileActivity.class, booth).setup().get();
            profile.findViewById(R.id.calendar_sv).performClick();
            // The calendar action on the profile starts the editor, which is saved unchanged. The
            // itinerary later shows the exhibitor's name as the title.
            open(shadowOf(profile).getNextStartedActivity()).onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
            // Polls up to 500 times at 10 ms, about five seconds, until some appointment key is
            // positive. The test treats a positive key as an id the server has assigned.
            for (int i = 0; i < 500 && users.getCurrentUser().getAppointments().keySet().stream().noneMatch(id -> id > 0); i++) {
                Thread.sleep(10);
            }

            // Logging out and back in replaces the user with what the server returns, so the
            // listed meeting proves the round trip.
            await(users.logout());
            await(users.loginWithEmail("alan@example.com", "turing"));
        } finally {
            server.stop();
        }
        RecyclerView itinerary = SessionScreensTest.list(SessionScreensTest.openNavigationItem(5), 0);
        assertEquals("[Tuesday, 3 March 2026, Bright Lighting]", SessionScreensTest.titles(itinerary).toString());
    }

    /**
     * Calls Kotlin's runBlocking from Java, passing the suspend lambda its continuation
     * explicitly. The test thread blocks until the Deferred completes, and a failure is rethrown
     * here.
     */
    private static <T> T await(Deferred<T> deferred) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> deferred.await(continuation));
    }

    @Test
    public void aPersonalAppointmentWithoutATitleIsRefused() {
        // An editor opened with no config makes a new appointment. Saving it with an empty title
        // must show the toast, keep the editor open and store nothing.
        OverlayActivity editor = open(new OverlayActivity.Builder(13).createIntent(A2zApplication.getInstance()));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        assertEquals("Please enter a title for the appointment", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(appointments().isEmpty());
    }

    private static Intent appointmentIntent(int id) {
        // The Config holds the appointment's id with its other three fields null, which opens the
        // editor on that stored appointment.
        return new OverlayActivity.Builder(13).createIntent(A2zApplication.getInstance())
                .putExtra("config", new AppointmentDetailFragment.Config(id, null, null, null));
    }

    private static OverlayActivity open(Intent intent) {
        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        // Idling after setup runs work the editor posted during creation before its fields are
        // read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static TextInputComponent input(OverlayActivity editor, int id) {
        return editor.findViewById(id);
    }

    private static List<Appointment> appointments() {
        // Copies the map's values into a new list, so later changes to the user do not change a
        // list already taken. The order is the map's iteration order.
        return new ArrayList<>(AppContainer.get().getUserRepository().getCurrentUser().getAppointments().values());
    }
}
