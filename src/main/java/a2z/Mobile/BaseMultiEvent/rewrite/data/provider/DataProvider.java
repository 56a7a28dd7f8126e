package a2z.Mobile.BaseMultiEvent.rewrite.data.provider;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqlbrite2.BriteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The current event's sessions and booths, read from its database, and the user's own columns of
 * them (marked: favourite, flagged: visited, userValue: the note). A session's favourite also goes
 * to the user's itinerary.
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

    /**
     * The booth with this id, or null when the event has none.
     */
    public Booth getBooth(int boothId) {
        try (Cursor cursor = database().query("SELECT * FROM Booth WHERE BoothID = ?", String.valueOf(boothId))) {
            return cursor.moveToFirst() ? Booth.MAPPER.map(cursor) : null;
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }

    public void setBoothFavorite(int boothId, boolean favorite) {
        update("Booth", boothId, Booth.FACTORY.marshal().marked(favorite).asContentValues());
    }

    public void setBoothVisited(int boothId, boolean visited) {
        update("Booth", boothId, Booth.FACTORY.marshal().flagged(visited).asContentValues());
    }

    public List<Session> getSessions() {
        List<Session> sessions = new ArrayList<>();
        try (Cursor cursor = database().query(Session.FACTORY.selectAll().statement)) {
            while (cursor.moveToNext()) {
                sessions.add(Session.MAPPER.map(cursor));
            }
        } catch (IOException e) {
            Timber.e(e);
        }
        return sessions;
    }

    /**
     * The session with this id, or null when the event has none.
     */
    public Session getSession(int sessionId) {
        try (Cursor cursor = database().query("SELECT * FROM Session WHERE SessionID = ?", String.valueOf(sessionId))) {
            return cursor.moveToFirst() ? Session.MAPPER.map(cursor) : null;
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }

    public void setSessionFavorite(int sessionId, boolean favorite) {
        update("Session", sessionId, Session.FACTORY.marshal().marked(favorite).asContentValues());
        UserRepository.Companion.getINSTANCE().updateItinerary(sessionId, favorite);
    }

    /**
     * The user's note on a row of Booth or Session, or null when there is none.
     */
    public String getNote(String table, int id) {
        try (Cursor cursor = database().query("SELECT userValue FROM " + table + " WHERE " + table + "ID = ?",
                String.valueOf(id))) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }

    public void saveNote(String table, int id, String note) {
        update(table, id, Booth.FACTORY.marshal().userValue(note).asContentValues());
    }

    private void update(String table, int id, ContentValues values) {
        try {
            database().update(table, values, table + "ID = ?", String.valueOf(id));
        } catch (IOException e) {
            Timber.e(e);
        }
    }
}
