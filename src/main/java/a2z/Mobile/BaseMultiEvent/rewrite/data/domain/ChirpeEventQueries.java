/*
 * Declares the chirpeevents schema that ChirpeEvent implements, which puts TABLE_NAME in scope
 * there, together with Marshal for writing rows and LastLaunchUpdate for stamping a launch.
 * Marshal fills its ContentValues from an event in the constructor, and its setters return the
 * Marshal itself so that overrides can be chained before asContentValues. LastLaunchUpdate
 * compiles its UPDATE against the database it is given, and bind supplies the event id.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqldelight.SqlDelightCompiledStatement;

import java.util.Calendar;

/**
 * The table chirpeevents of the multi-event database (the app's list of events), with its marshal
 * and compiled statement, as SqlDelight generates them. LastLaunch is epoch milliseconds.
 */
public interface ChirpeEventQueries {

    String TABLE_NAME = "chirpeevents";

    /**
     * The three user-state columns are NOT NULL DEFAULT 0, so an insert that leaves them out gives
     * an event that is not downloaded, not favourited and never launched.
     */
    String CREATE_TABLE = "CREATE TABLE chirpeevents (\n"
            + "  EventID INTEGER PRIMARY KEY,\n"
            + "  Name TEXT,\n"
            + "  Alias TEXT,\n"
            + "  ShortName TEXT,\n"
            + "  Location TEXT,\n"
            + "  City TEXT,\n"
            + "  State TEXT,\n"
            + "  Country TEXT,\n"
            + "  Keywords TEXT,\n"
            + "  StartDate TEXT,\n"
            + "  EndDate TEXT,\n"
            + "  URL TEXT,\n"
            + "  IconURL TEXT,\n"
            + "  Downloaded INTEGER NOT NULL DEFAULT 0,\n"
            + "  Favorited INTEGER NOT NULL DEFAULT 0,\n"
            + "  LastLaunch INTEGER NOT NULL DEFAULT 0\n"
            + ")";

    final class Marshal {
        /**
         * Shared by every setter; asContentValues returns this same object, so later setter calls
         * change what a caller already holds.
         */
        private final ContentValues values = new ContentValues();

        Marshal(ChirpeEvent event) {
            values.put("EventID", event.getId());
            values.put("Name", event.getName());
            values.put("Alias", event.Alias);
            values.put("ShortName", event.ShortName);
            values.put("Location", event.getLocation());
            values.put("City", event.City);
            values.put("State", event.State);
            values.put("Country", event.Country);
            values.put("Keywords", event.Keywords);
            values.put("URL", event.getDataUrl());
            values.put("IconURL", event.getIconUrl());
            startDate(event.getStartDate());
            endDate(event.getEndDate());
            downloaded(event.isDownloaded());
            favorited(event.isFavorited());
            // getLastLaunch rebuilds the stored milliseconds as a Calendar, so the value
            // round-trips unchanged.
            lastLaunch(event.getLastLaunch());
        }

        public Marshal startDate(String startDate) {
            values.put("StartDate", startDate);
            return this;
        }

        public Marshal endDate(String endDate) {
            values.put("EndDate", endDate);
            return this;
        }

        public Marshal downloaded(boolean downloaded) {
            // Android binds a Boolean as 1 or 0, which ChirpeEvent reads back with == 1.
            values.put("Downloaded", downloaded);
            return this;
        }

        public Marshal favorited(boolean favorited) {
            values.put("Favorited", favorited);
            return this;
        }

        public Marshal lastLaunch(Calendar lastLaunch) {
            // A null Calendar stores 0, the never-launched value.
            values.put("LastLaunch", lastLaunch == null ? 0L : lastLaunch.getTimeInMillis());
            return this;
        }

        public ContentValues asContentValues() {
            return values;
        }
    }

    /** Sets an event's LastLaunch to now. */
    final class LastLaunchUpdate extends SqlDelightCompiledStatement.Update {
        public LastLaunchUpdate(SQLiteDatabase database) {
            // strftime('%s','now') gives whole seconds, so 1,000 seconds are stored as 1,000,000
            // ms and the last three digits are always 000.
            super(TABLE_NAME, database.compileStatement("UPDATE chirpeevents\n"
                    + "SET LastLaunch = CAST(strftime('%s', 'now') AS INTEGER) * 1000\n"
                    + "WHERE EventID = ?"));
        }

        public void bind(int eventId) {
            // Binds the only placeholder, the EventID in WHERE; an id with no row updates nothing.
            program.bindLong(1, eventId);
        }
    }
}
