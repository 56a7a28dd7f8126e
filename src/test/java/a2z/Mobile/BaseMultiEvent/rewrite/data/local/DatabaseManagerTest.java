package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import com.squareup.sqlbrite2.BriteDatabase;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private A2zApplication app;
    private DatabaseManager manager;

    @Before
    public void setUp() {
        // The manager is a singleton holding the first test's application and open databases.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        app = A2zApplication.getInstance();
        manager = DatabaseManager.getInstance(app);
    }

    @Test
    public void copiesTheShippedEventDatabaseOnFirstUse() throws Exception {
        File file = app.getDatabasePath("5845.sqlite");
        assertFalse(file.exists());

        BriteDatabase db = manager.getDatabase(null);

        assertTrue(file.exists());
        assertEquals("Acme Tools", text(db, "SELECT Name FROM Booth WHERE BoothID = ?", "101"));
        assertEquals(db, manager.getDatabase("5845"));
    }

    @Test
    public void settingsAndLabelsComeFromTheEventDatabase() {
        AppConfig config = AppConfig.getInstance();
        assertEquals("Expo 5845", config.get("AppName"));
        assertEquals(Color.parseColor("#1565C0"), config.getInt("ThemeColor"));
        assertTrue(config.getFlag("OpenNavDrawer"));
        assertFalse(config.getBoolean("PrivateEvent", true));
        // A key the event lacks: the caller's default, else "" (the rating button stays hidden).
        assertTrue(config.getBoolean("NoSuchSetting", true));
        assertEquals("", config.getString("SessionRatingURL"));

        assertEquals("Booth", Labels.get(6013));
        assertEquals("", Labels.get(1));
    }

    @Test
    public void refreshCarriesTheUserDataIntoTheNewDatabase() throws Exception {
        BriteDatabase db = manager.getDatabase("5845");
        ContentValues appointment = new ContentValues();
        appointment.put("AppointmentID", 7);
        appointment.put("BoothID", 101);
        appointment.put("StartTime", 1000L);
        appointment.put("EndTime", 2000L);
        db.insert("Appointment", appointment);
        ContentValues log = new ContentValues();
        log.put("LogID", 9);
        log.put("MessageID", 601);
        log.put("Timestamp", "1700000000");
        db.insert("BeaconMessageLog", log);
        db.execute("UPDATE Booth SET marked = 1 WHERE BoothID = 101");
        db.execute("UPDATE Booth SET flagged = 1, userValue = 'Ann' WHERE BoothID = 102");
        db.execute("UPDATE Session SET marked = 1, userValue = 'Q' WHERE SessionID = 301");
        db.execute("UPDATE Session SET flagged = 1 WHERE SessionID = 303");

        // The downloaded update of the event's data.
        File newFile = app.getDatabasePath("5845_new.sqlite");
        try (InputStream shipped = app.getAssets().open("5845.sqlite")) {
            Files.copy(shipped, newFile.toPath());
        }

        manager.refreshDatabase("5845");

        assertFalse(newFile.exists());
        BriteDatabase refreshed = manager.getDatabase("5845");
        assertEquals("101", text(refreshed, "SELECT BoothID FROM Appointment WHERE AppointmentID = ?", "7"));
        assertEquals("601", text(refreshed, "SELECT MessageID FROM BeaconMessageLog WHERE LogID = ?", "9"));
        assertEquals("101", text(refreshed, "SELECT group_concat(BoothID) FROM Booth WHERE marked = 1"));
        assertEquals("Ann", text(refreshed, "SELECT userValue FROM Booth WHERE flagged = 1 AND BoothID = ?", "102"));
        assertEquals("Q", text(refreshed, "SELECT userValue FROM Session WHERE marked = 1 AND SessionID = ?", "301"));
        assertEquals("303", text(refreshed, "SELECT group_concat(SessionID) FROM Session WHERE flagged = 1"));
    }

    private static String text(BriteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.query(sql, args)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }
}
