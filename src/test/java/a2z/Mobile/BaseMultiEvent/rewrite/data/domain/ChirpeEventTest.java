/*
 * Checks the SQL of ChirpeEvent.EventQueries against the chirpeevents table in the application's
 * event database. Before each test, three events are inserted with different favourite and
 * download flags and different launch times. ids() runs a statement, maps each row with
 * ChirpeEvent.MAPPER and returns the ids in order. On the way it checks that isRecent agrees with
 * LAUNCHED_AFTER.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import android.content.ContentValues;
import android.database.Cursor;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqldelight.SqlDelightStatement;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChirpeEventTest {
    private BriteDatabase db;

    @Before
    public void setUp() {
        db = A2zApplication.getInstance().getEventDatabase();
        // Never launched: the placeholder the event list writes, 1 Feb 1970.
        long never = new GregorianCalendar(1970, 1, 1).getTimeInMillis();
        // Event 1 has the never-launched placeholder, so it must stay out of the recent list.
        // Events 2 and 3 have launched, 3 the later.
        insert(1, "Spring Builders Show", "Chicago", false, false, never);
        insert(2, "Lighting Expo", "Dallas", true, true, 1_700_000_000_000L);
        insert(3, "Tool Fair", "Chicago", true, false, 1_750_000_000_000L);
    }

    @Test
    public void favouritesAndRecentsComeFromTheirFlags() {
        // Favourites follow only the Favorited flag, giving 2 and 3. Recents run from the latest
        // launch down, so 3 comes before 2 and 1 is left out.
        assertEquals("[2, 3]", ids(ChirpeEvent.EventQueries.selectFavorites()));
        assertEquals("[3, 2]", ids(ChirpeEvent.EventQueries.selectRecent()));

        ChirpeEventQueries.LastLaunchUpdate update =
                new ChirpeEventQueries.LastLaunchUpdate(db.getWritableDatabase());
        // Binding 1 updates event 1's LastLaunch. Afterwards event 1 heads the recent list, so the
        // stored value is later than event 3's.
        update.bind(1);
        update.program.executeUpdateDelete();

        assertEquals("[1, 3, 2]", ids(ChirpeEvent.EventQueries.selectRecent()));
    }

    @Test
    public void searchMatchesAnyTextColumnAndTheShortcutOnlyDownloadedEvents() {
        // Both queries take the same term once for each matched column, eight times in all, so one
        // filled array keeps every argument equal.
        String[] term = new String[8];
        java.util.Arrays.fill(term, "chicago");
        // The term matches the City of events 1 and 3.
        assertEquals("[1, 3]", ids(ChirpeEvent.EventQueries.search(term[0], term[1], term[2], term[3],
                term[4], term[5], term[6], term[7])));
        java.util.Arrays.fill(term, "expo");
        // The shortcut search keeps only downloaded events. This term matches event 2, which is
        // downloaded, while the next term matches only event 3, which is not, so that result is
        // empty.
        assertEquals("[2]", ids(ChirpeEvent.EventQueries.searchForShortcut(term[0], term[1], term[2],
                term[3], term[4], term[5], term[6], term[7])));
        java.util.Arrays.fill(term, "tool");
        assertEquals("[]", ids(ChirpeEvent.EventQueries.searchForShortcut(term[0], term[1], term[2],
                term[3], term[4], term[5], term[6], term[7])));
    }

    private void insert(int id, String name, String city, boolean favorited, boolean downloaded, long lastLaunch) {
        ContentValues values = new ContentValues();
        values.put("EventID", id);
        values.put("Name", name);
        values.put("City", city);
        // The id becomes the last digit of StartDate, so the value keeps its shape only for ids 1
        // to 9.
        values.put("StartDate", "2026-03-0" + id);
        values.put("Favorited", favorited);
        values.put("Downloaded", downloaded);
        values.put("LastLaunch", lastLaunch);
        db.insert("chirpeevents", values);
    }

    private String ids(SqlDelightStatement query) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = db.query(query.statement, query.args)) {
            while (cursor.moveToNext()) {
                ChirpeEvent event = ChirpeEvent.MAPPER.map(cursor);
                ids.add(event.getId());
                assertFalse(event.isEmpty());
                // Every mapped row must agree with the recency rule: an event is recent exactly
                // when its last launch is later than LAUNCHED_AFTER.
                assertEquals(event.isRecent(), event.getLastLaunch().getTimeInMillis() > ChirpeEvent.LAUNCHED_AFTER);
            }
        }
        return ids.toString();
    }
}
