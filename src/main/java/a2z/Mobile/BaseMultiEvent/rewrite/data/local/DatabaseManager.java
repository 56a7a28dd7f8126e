/*
 * Keeps one SQLite database per event, copying the bundled asset named after the event into the
 * app's database folder the first time it is requested and caching one BriteDatabase wrapper per
 * event id. getDatabase is the entry point for every read; it resolves an empty id through the
 * stored current event and then the default event. refreshDatabase moves an event's user data into
 * a database file named with a "_new" suffix, then swaps that file in for the current one and
 * reopens it. The private query helpers all read through getDatabase, while the insert and update
 * helpers only write to the handle they are given.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.EventOpenHelper;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Appointment;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.squareup.sqlbrite2.BriteDatabase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteOpenHelper;

import timber.log.Timber;

/**
 * This is a manager used to keep track of the databases that the App needs for querying events
 * and session data.
 * This will copy, track, write to and close the databases as needed.
 */

public class DatabaseManager {

    /**
     * Created lazily on the first getInstance call and shared for the life of the process.
     */
    private static DatabaseManager instance;

    /**
     * Holds the application context, so the singleton never keeps a caller's Activity alive.
     */
    private final Context appContext;
    private static final String tag = DatabaseManager.class.getName();
    private LinkedHashMap<String, SQLiteOpenHelper> openHelpers = new LinkedHashMap<String, SQLiteOpenHelper>();
    /**
     * Cache of open wrappers keyed by the resolved event id, so repeated getDatabase calls for one
     * event share a single handle until refreshDatabase removes it.
     */
    private LinkedHashMap<String, BriteDatabase> databases = new LinkedHashMap<String, BriteDatabase>();
    private CompositeDisposable disposables;

    /**
     * Uses the application object as the context, so it can be called where no Context is at hand.
     */
    public static DatabaseManager getInstance() {
        return getInstance(A2zApplication.getInstance());
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static DatabaseManager getInstance(Context context) {
        if (DatabaseManager.instance == null) {
            DatabaseManager.instance = new DatabaseManager(context);
        }

        return DatabaseManager.instance;
    }

    private DatabaseManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Resolves the id in two steps: an empty argument is replaced by the "current_event_id"
     * preference, and if that is empty too, by the default event id. For example, "42" maps to the
     * file "42.sqlite" in the app's database folder.
     */
    public BriteDatabase getDatabase(String eventId) throws IOException {
        if (TextUtils.isEmpty(eventId)) {
            eventId = PreferenceStore.getInstance(this.appContext).getString("chirpe", "current_event_id");
        }

        if (TextUtils.isEmpty(eventId)) {
            // fall back to the default event
            eventId = LocalStorage.DEFAULT_EVENT_ID;
        }

        // The same name serves as the asset to copy and as the database file name given to the
        // open helper.
        final String asset = String.format("%s.sqlite", eventId);
        File dbFile = new File(this.appContext.getDatabasePath(asset).getAbsolutePath());
        // copy the bundled database out of the assets when it is not there yet
        if ((dbFile.getParentFile().exists() || dbFile.getParentFile().mkdirs()) && !dbFile.exists()) {

            // If the asset cannot be opened, the IOException reaches the caller before anything is
            // cached. Both streams are closed by try-with-resources even when the copy fails
            // partway.
            try (Source source = Okio.source(this.appContext.getAssets().open(asset)); BufferedSink sink = Okio.buffer(Okio.sink(dbFile))) {
                sink.writeAll(source);
            }

        }

        // A cached wrapper is returned as is, so the helper and wrapper below are built once per
        // event id.
        if (this.databases.containsKey(eventId) && this.databases.containsKey(eventId)) {
            return this.databases.get(eventId);

        } else {
            // Opens the database by its bare file name at schema version 1, which the helper
            // resolves inside the app's database folder.
            EventOpenHelper helper = new EventOpenHelper(this.appContext, asset, null, 1);
            // Wrapping with SqlBrite makes query notifications run on the io scheduler.
            BriteDatabase db = A2zApplication.getInstance().getSqlBrite().wrapDatabaseHelper(helper, Schedulers.io());
            db.setLoggingEnabled(false);
            this.databases.put(eventId, db);
            return db;
        }
    }

    /**
     * Names are built from the argument as given, without the empty-id fallback that getDatabase
     * applies; for event "42" the database being replaced is "42.sqlite" and the new one is
     * "42_new.sqlite".
     */
    public void refreshDatabase(String eventId) {

        String tempAsset = String.format("%s_new.sqlite", eventId);
        String asset = String.format("%s.sqlite", eventId);

        List<Appointment> userAppointments;
        List<BeaconMessageLog> beaconMessageLogs;
        List<Integer> markedBoothIds;
        List<Integer> markedSessionIds;
        List<Pair<Integer, String>> boothUserValues;
        List<Pair<Integer, String>> sessionUserValues;
        List<Integer> flaggedBoothIds;
        List<Integer> flaggedSessionIds;

        BriteDatabase newDatabase;
        try {
            // first we get all the user specific data that we need
            userAppointments = this.queryAppointments(eventId);
            beaconMessageLogs = this.queryBeaconMessageLogs(eventId);
            markedBoothIds = this.queryMarkedBoothIds(eventId);
            markedSessionIds = this.queryMarkedSessionIds(eventId);
            boothUserValues = this.queryIdsAndUserValues(eventId, "Booth");
            sessionUserValues = this.queryIdsAndUserValues(eventId, "Session");
            flaggedBoothIds = this.queryFlaggedIds(eventId, "Booth");
            flaggedSessionIds = this.queryFlaggedIds(eventId, "Session");

            // Opens the replacement database under the temporary name, so the live file stays
            // untouched until the swap.
            EventOpenHelper helper = new EventOpenHelper(this.appContext, tempAsset, null,1);
            newDatabase = A2zApplication.getInstance().getSqlBrite().wrapDatabaseHelper(helper, Schedulers.io());
        } catch (Exception ex) {
            Timber.e(ex);
            return;
        }

        // Try-with-resources closes the new handle before the file swap below, so the renamed file
        // is no longer held open.
        try (BriteDatabase newDb = newDatabase) {

            newDb.setLoggingEnabled(false);

            // All writes share one transaction. If any of them throws before transaction.markSuccessful(),
            // nothing is committed, and the method returns before the files are swapped.
            try (BriteDatabase.Transaction transaction = newDb.newTransaction()) {

                // now we insert the all of the user data into the new db
                this.insertAppointments(newDb, userAppointments);
                // Inserts and updates run in this order inside one transaction. Rows that do not
                // exist in the new database are simply not updated.
                this.insertBeaconLogs(newDb,beaconMessageLogs);
                this.setBoothsMarked(newDb,markedBoothIds);
                this.setSessionsMarked(newDb,markedSessionIds);
                this.updateByIdAndValue(newDb,"Booth",boothUserValues);
                this.updateByIdAndValue(newDb,"Session",sessionUserValues);
                this.setFlaggedByIds(newDb,"Booth",flaggedBoothIds);
                this.setFlaggedByIds(newDb,"Session",flaggedSessionIds);

                // The transaction's close ends it, committing only when this line has been
                // reached; otherwise everything written above is rolled back.
                transaction.markSuccessful(); // mark the transaction successful so it is committed on close
            }

        } catch (Exception ex) {
            Timber.e(ex);
            return;
        }

        try {

            // Both paths come from getDatabasePath, matching where the open helpers keep their
            // files.
            File dbFile = new File(this.appContext.getDatabasePath(asset).getAbsolutePath());
            File newDbFile = new File(this.appContext.getDatabasePath(tempAsset).getAbsolutePath());

            // clean up disposables
            DatabaseManager.this.disposables.clear();

            // The cached handle for this event is closed before its file is deleted, so the file
            // is no longer held open when it is replaced. It leaves the cache too, so a failed swap
            // leaves no closed handle to be handed out.
            if(this.databases.containsKey(eventId)) {
                // Removing and closing in one step uses the handle returned by remove.
                this.databases.remove(eventId).close();
            }

            // delete original database and rename the new file to that name
            if(dbFile.delete() && newDbFile.renameTo(dbFile)) {
                this.getDatabase(eventId);
            } else {
                // Caught just below and only logged, so callers of refreshDatabase are never told
                // whether the swap happened.
                throw new RuntimeException("Unable to delete/rename sqlite file");
            }

        } catch (Exception ex) {
            Timber.e(ex);
        }

    }

    // queries for data that is needed to refresh data
    private List<Integer> queryFlaggedIds(String eventId, String table){
        // Any table name other than "Booth" takes the Session branch. The list holds the ids of
        // rows returned by the selectFlagged query.
        List<Integer> byIdList = new ArrayList<>();
        Cursor cursor;

        try {
            if (table.equals("Booth")){
                // The query runs against the cached or newly opened database for the event, which
                // may copy the asset first.
                cursor = this.getDatabase(eventId).query(Booth.FACTORY.selectFlagged().statement, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Booth booth = Booth.MAPPER.map(cursor);
                        byIdList.add(booth.id());
                    }
                } finally {
                    // The cursor is closed in finally even if mapping a row throws; that exception
                    // still propagates to refreshDatabase.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                cursor = this.getDatabase(eventId).query(Session.FACTORY.selectFlagged().statement, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Session session = Session.MAPPER.map(cursor);
                        byIdList.add(session.id());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (IOException ex) {
            Timber.e(ex);
        }

        return byIdList;

    }

    /**
     * Produces (id, userValue) pairs in cursor order, in the shape updateByIdAndValue takes later.
     */
    private List<Pair<Integer,String>> queryIdsAndUserValues(String eventId, String table){

        List<Pair<Integer,String>> byIdAndValue = new ArrayList<>();
        Cursor cursor;

        try {
            if (table.equals("Booth")) {
                cursor = this.getDatabase(eventId).query(Booth.FACTORY.selectUserValues().statement, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Booth booth = Booth.MAPPER.map(cursor);
                       byIdAndValue.add(new Pair<Integer, String>(booth.id(), booth.userValue()));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                cursor = this.getDatabase(eventId).query(Session.FACTORY.selectUserValues().statement, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Session session = Session.MAPPER.map(cursor);
                        byIdAndValue.add(new Pair<Integer, String>(session.id(), session.userValue()));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (IOException ex) {
            Timber.e(ex);
        }

        return byIdAndValue;

    }

    /**
     * Returns the ids of sessions returned by selectMarked; it is empty when the database cannot
     * be opened.
     */
    private List<Integer> queryMarkedSessionIds(String eventId){
        List<Integer> markedSessionIds = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).query(Session.FACTORY.selectMarked().statement, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    Session session = Session.MAPPER.map(cursor);
                    markedSessionIds.add(session.id());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            Timber.e(ex);
        }

        return markedSessionIds;

    }

    /**
     * Same pattern as queryMarkedSessionIds, over the Booth table.
     */
    private List<Integer> queryMarkedBoothIds(String eventId){
        List<Integer> markedBoothIds = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).query(Booth.FACTORY.selectMarked().statement, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    Booth booth = Booth.MAPPER.map(cursor);
                    markedBoothIds.add(booth.id());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            Timber.e(ex);
        }

        return markedBoothIds;

    }

    /**
     * Reads whole Appointment rows rather than ids, because they are reinserted into the new
     * database instead of updated.
     */
    private List<Appointment> queryAppointments(String eventId){
        List<Appointment> userAppointments = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).query(Appointment.FACTORY.selectAll().statement, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    Appointment appointment = Appointment.MAPPER.map(cursor);
                    userAppointments.add(appointment);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            Timber.e(ex);
        }

        return userAppointments;

    }

    /**
     * Like queryAppointments, it keeps full rows so insertBeaconLogs can recreate them.
     */
    private List<BeaconMessageLog> queryBeaconMessageLogs(String eventId){
        List<BeaconMessageLog> beaconMessageLogs = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).query(BeaconMessageLog.FACTORY.selectAll().statement, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    BeaconMessageLog beaconMessageLog = BeaconMessageLog.MAPPER.map(cursor);
                    beaconMessageLogs.add(beaconMessageLog);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            Timber.e(ex);
        }

        return beaconMessageLogs;

    }

    // updates for new database after refreshing
    private int setFlaggedByIds(BriteDatabase newDb, String table, List<Integer> idList){
        // Each id is written with a separate UPDATE that sets only the flagged column, leaving the
        // rest of the row as the new database has it. The total counts changed rows, and
        // refreshDatabase ignores it.
        int changes = 0;
        if (table.equals("Booth")) {
            for (int i = 0; i < idList.size(); i++) {
                changes += newDb.update("Booth", Booth.FACTORY.marshal().flagged(true).asContentValues(), "BoothID = ?", new String[]{ String.valueOf(idList.get(i)) });
            }
        } else {
            for (int i = 0; i < idList.size(); i++) {
                changes += newDb.update("Session", Session.FACTORY.marshal().flagged(true).asContentValues(), "SessionID = ?", new String[]{ String.valueOf(idList.get(i)) });
            }
        }

        return changes;
    }

    /**
     * Each pair's first value is the row id, and its second is the user value written to
     * that row.
     */
    private int updateByIdAndValue(BriteDatabase newDb,String table, List<Pair<Integer,String>> idAndValue) {
        // Matches rows by BoothID or SessionID, depending on the table name; any name other than
        // "Booth" goes to the Session table.
        int changes = 0;
        if (table.equals("Booth")) {

            for(int i = 0; i < idAndValue.size(); i++) {
                // Sets only the user value column of the matched row, so an id absent from the new
                // database adds zero to the count.
                changes += newDb.update("Booth", Session.FACTORY.marshal().userValue(idAndValue.get(i).second).asContentValues(), "BoothID = ?", new String[]{ String.valueOf(idAndValue.get(i).first) });
            }
        } else {

            for(int i = 0; i < idAndValue.size(); i++) {
                changes += newDb.update("Session", Session.FACTORY.marshal().userValue(idAndValue.get(i).second).asContentValues(), "SessionID = ?", new String[]{ String.valueOf(idAndValue.get(i).first) });
            }
        }

        return changes;
    }

    /**
     * Sets marked to true for each listed session id, one UPDATE per id, and returns the number of
     * rows changed.
     */
    private int setSessionsMarked(BriteDatabase newDb,List<Integer> markedSessionIds) {
        int changes = 0;
        for(int i = 0; i < markedSessionIds.size(); i++) {
            changes += newDb.update("Session", Session.FACTORY.marshal().marked(true).asContentValues(), "SessionID = ?", new String[]{ String.valueOf(markedSessionIds.get(i)) });
        }
        return changes;
    }

    /**
     * Booth counterpart of setSessionsMarked, keyed on BoothID.
     */
    private int setBoothsMarked(BriteDatabase newDb,List<Integer> markedBoothIds){
        int changes = 0;
        for(int i = 0; i < markedBoothIds.size(); i++) {
            changes += newDb.update("Booth", Booth.FACTORY.marshal().marked(true).asContentValues(), "BoothID = ?", new String[]{ String.valueOf(markedBoothIds.get(i)) });
        }
        return changes;
    }

    /**
     * Marshals each saved log back into content values and inserts it. An insert that fails
     * returns -1 and is not counted.
     */
    private int insertBeaconLogs(BriteDatabase newDb, List<BeaconMessageLog> beaconMessageLogs){
        int insertions = 0;

        for(int i = 0; i < beaconMessageLogs.size(); i++) {
            BeaconMessageLog beaconMessage = beaconMessageLogs.get(i);
            long id = newDb.insert("BeaconMessageLog", BeaconMessageLog.FACTORY.marshal(beaconMessage).asContentValues());
            if (id != -1) {
                insertions++;
            }
        }

        return insertions;
    }

    /**
     * Same approach as insertBeaconLogs, for the Appointment table.
     */
    private int insertAppointments(BriteDatabase newDb, List<Appointment> userAppointments){
        int insertions = 0;

        for(int i = 0; i < userAppointments.size(); i++) {
            Appointment appointment = userAppointments.get(i);
            long id = newDb.insert("Appointment", Appointment.FACTORY.marshal(appointment).asContentValues());
            if (id != -1) {
                insertions++;
            }
        }

        return insertions;
    }


    /**
     * Looks in a "databases" folder under the files directory, not under getDatabasePath, and uses
     * the event id as the file name without adding ".sqlite".
     */
    public File findDatabaseFile(String eventId) {
        String path = this.appContext.getFilesDir().getAbsolutePath() + File.separator + "databases";
        File dbPath = new File(path);
        if(!dbPath.exists()) {
            // Returns null, not an exception, when either the folder or the file is absent.
            return null;
        }
        File dbFile = new File(dbPath, eventId);
        
        if (!dbFile.exists()) {
            return null;
        } else {
            return new File(dbPath, eventId);
        }
    }

}
