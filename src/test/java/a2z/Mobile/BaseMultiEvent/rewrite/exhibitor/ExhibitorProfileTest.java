/*
 * Robolectric tests for the exhibitor profile screen, which is opened with a "boothid" extra
 * against the event database shipped with the app. They check the booth details the screen shows,
 * the favourite and visited toggles, the path for a booth that does not exist, and the intents
 * that the map, meeting and note actions start. Each test first drops the database singleton so
 * that writes made by one test, such as a favourite flag or a cleared map id, are not seen by the
 * next. open runs the full activity lifecycle, and click drains the main looper after each tap so
 * that work the tap posted has run before any assertion.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.notes.detail.NoteActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.planner.AppointmentDetailFragment;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.Event5845.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorProfileTest {

    @Before
    public void freshEventData() {
        // Nulling the static singleton field discards the manager an earlier test used, together
        // with any rows that test changed.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
    }

    /**
     * setup() takes the activity through create, start and resume, so the booth has been looked up
     * and the views filled before the activity is returned.
     */
    private ExhibitorProfileActivity open(int boothId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorProfileActivity.class)
                .putExtra("boothid", boothId);
        return Robolectric.buildActivity(ExhibitorProfileActivity.class, intent).setup().get();
    }

    /**
     * performClick runs the listener at once, but anything the listener posts to the main looper
     * runs only when the looper idles, so the idle call is needed before asserting.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProfileShowsTheBoothAndTogglesItsFavouriteAndVisit() {
        // An empty User is stored as the current event user, so its favourite and visited lists
        // start without booth 101 and the additions asserted below must come from the taps.
        AppContainer.get().getLocalStorage().setCurrentEventUser(new User());
        ExhibitorProfileActivity profile = open(101);
        assertEquals("Acme Tools", ((TextView) profile.findViewById(R.id.exhibitor_name)).getText().toString());
        assertEquals("Booth 1204", ((TextView) profile.findViewById(R.id.exhibitor_subtitle)).getText().toString());
        // Robolectric's WebView renders nothing, so the test reads the HTML last passed to
        // loadDataWithBaseURL from the shadow.
        assertTrue(shadowOf((WebView) profile.findViewById(R.id.exhibitor_detail_body))
                .getLastLoadDataWithBaseURL().data.contains("Hand and power tools"));

        // Each toggle has to update two places, the booth row behind DataProvider and the current
        // user's lists, and the assertions below check both.
        click(profile, R.id.fab_exhibitor_fav);
        click(profile, R.id.visited_sv);
        assertTrue(DataProvider.getInstance().getBooth(101).isFavorite());
        assertTrue(DataProvider.getInstance().getBooth(101).isVisited());
        User user = AppContainer.get().getLocalStorage().getCurrentEventUser();
        assertTrue(user.getFavoritedExhibitors().contains(101));
        assertTrue(user.getVisitedExhibitors().contains(101));

        // A second tap on the favourite button clears the flag, which shows the button toggles
        // rather than only setting it.
        click(profile, R.id.fab_exhibitor_fav);
        assertTrue(!DataProvider.getInstance().getBooth(101).isFavorite());
    }

    @Test
    public void aBoothThatDoesNotExistClosesTheScreen() {
        // Booth 999 is absent from the data, so during setup the screen shows a toast and finishes
        // itself.
        ExhibitorProfileActivity profile = open(999);
        assertEquals("Booth not found", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void mapItOnABoothWithNoMapIdOpensNoMap() throws Exception {
        // MapID is blanked directly in the "5845" database before the screen opens, so the screen
        // reads the empty id when it loads the booth.
        DatabaseManager.getInstance().getDatabase("5845").execute("UPDATE Booth SET MapID = '' WHERE BoothID = 103");
        ExhibitorProfileActivity profile = open(103);
        click(profile, R.id.map_it_sv);
        // No started activity means the map action did nothing, and the name check afterwards
        // shows the screen still displays the booth.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("Cobalt Software", ((TextView) profile.findViewById(R.id.exhibitor_name)).getText().toString());
    }

    @Test
    public void theMeetingRequestOpensTheAppointmentEditorForTheBooth() {
        ExhibitorProfileActivity profile = open(101);
        click(profile, R.id.calendar_sv);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(OverlayActivity.class.getName(), intent.getComponent().getClassName());
        // The overlay chooses its fragment from "key_fragment_type". The Config carries a null
        // first value, then the booth id, name and contact email.
        assertEquals(13, intent.getIntExtra("key_fragment_type", -1));
        assertEquals(new AppointmentDetailFragment.Config(null, 101, "Acme Tools", "sales@acme.example"),
                intent.getParcelableExtra("config"));
    }

    @Test
    public void theNoteScreenSavesANoteThatShowsWhenReopened() {
        ExhibitorProfileActivity profile = open(102);
        click(profile, R.id.notes_sv);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not launch the note screen itself, so the test builds it from the
        // captured intent.
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.noteText)).setText("Ask about trade prices");
        shadowOf(note).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        assertTrue(shadowOf(note).getResultIntent().getBooleanExtra("updated", false));

        // A second NoteActivity built from the same intent shows the text, which proves the note
        // was stored and was not only held in the first activity's view.
        note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        assertEquals("Ask about trade prices", ((EditText) note.findViewById(R.id.noteText)).getText().toString());
    }
}
