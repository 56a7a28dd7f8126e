package a2z.Mobile.BaseMultiEvent.rewrite.data.provider;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;

import android.database.Cursor;

import com.squareup.sqlbrite2.BriteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The current event's sessions, read from its database; a session's favourite is its marked column,
 * and the change also goes to the user's itinerary.
 */
public class DataProvider {

    private static DataProvider instance;

    public static synchronized DataProvider getInstance() {
        if (instance == null) {
            instance = new DataProvider();
        }
        return instance;
    }

    private BriteDatabase database() throws IOException {
        return DatabaseManager.getInstance().getDatabase(null);
    }

    public List<Session> getSessions() throws IOException {
        return query(Session.FACTORY.selectAll().statement);
    }

    /** The session with this id, or null when there is none. */
    public Session getSession(int sessionId) throws IOException {
        List<Session> sessions = query("SELECT * FROM Session WHERE SessionID = ?", String.valueOf(sessionId));
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    public void setSessionFavorite(int sessionId, boolean favorite) throws IOException {
        database().update("Session", Session.FACTORY.marshal().marked(favorite).asContentValues(),
                "SessionID = ?", String.valueOf(sessionId));
        UserRepository.Companion.getINSTANCE().updateItinerary(sessionId, favorite);
    }

    private List<Session> query(String sql, String... args) throws IOException {
        List<Session> sessions = new ArrayList<>();
        try (Cursor cursor = database().query(sql, args)) {
            while (cursor.moveToNext()) {
                sessions.add(Session.MAPPER.map(cursor));
            }
        }
        return sessions;
    }
}
