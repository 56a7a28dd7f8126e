package a2z.Mobile.BaseMultiEvent.rewrite.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.squareup.sqlbrite2.BriteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.ExpoServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ExpoServer server;

    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();

    /** The server holds event 6000's database, which the app doesn't ship. */
    @Before
    public void startServer() throws Exception {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        Path data = serverData.getRoot().toPath();
        Files.copy(Paths.get("stubs/server/users.txt"), data.resolve("users.txt"));
        Files.copy(Paths.get("stubs/server/events.txt"), data.resolve("events.txt"));
        Files.createDirectory(data.resolve("events"));
        Files.copy(Paths.get("src/main/assets/5845.sqlite"), data.resolve("events/6000.sqlite"));
        server = new ExpoServer(data, Paths.get("src/main/assets"));
        System.setProperty("expo.base_url", "http://127.0.0.1:" + server.start(0) + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("expo.base_url");
    }

    @Test
    public void aDownloadedEventDatabaseIsOpenedAndARefreshKeepsTheUsersData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiClient client = ApiClient.getInstance(context);

        String path = client.downloadEvent("6000", true, null).blockingFirst();

        assertEquals(context.getDatabasePath("6000.sqlite").getPath(), path);
        BriteDatabase database = DatabaseManager.getInstance(context).getDatabase("6000");
        assertEquals(3, count(database, "SELECT * FROM Booth"));

        ContentValues appointment = new ContentValues();
        appointment.put("AppointmentID", 7);
        appointment.put("Title", "Coffee");
        appointment.put("StartTime", 1804582800000L);
        appointment.put("EndTime", 1804584600000L);
        database.insert("Appointment", appointment);

        client.downloadEvent("6000", true, null).blockingFirst();

        assertEquals(1, count(DatabaseManager.getInstance(context).getDatabase("6000"), "SELECT * FROM Appointment WHERE Title = 'Coffee'"));
        assertFalse(new File(path.replace("6000.sqlite", "6000_new.sqlite")).exists());
    }

    private static int count(BriteDatabase database, String sql) {
        try (Cursor cursor = database.query(sql)) {
            return cursor.getCount();
        }
    }
}
