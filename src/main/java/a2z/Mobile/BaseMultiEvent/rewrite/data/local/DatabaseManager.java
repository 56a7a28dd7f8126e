package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.EventOpenHelper;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Appointment;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import b.l;
import b.s;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * This is a manager used to keep track of the databases that the App needs for querying events
 * and session data.
 * This will copy, track, write to and close the databases as needed.
 */

public class DatabaseManager {

    private static DatabaseManager instance;

    private final Context appContext;
    private static final String tag = DatabaseManager.class.getName();
    private LinkedHashMap<String, SQLiteOpenHelper> openHelpers = new LinkedHashMap<String, SQLiteOpenHelper>();
    private LinkedHashMap<String, com.squareup.b.b_2> databases = new LinkedHashMap<String, com.squareup.b.b_2>();
    private io.reactivex.b.a_2 disposables;

    public static DatabaseManager getInstance() {
        return getInstance(A2zApplication.getInstance());
    }

    /**
     * The instance is created lazily and is not synchronized. The context passed on the first call
     * is the one kept; later contexts are ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        if (DatabaseManager.instance == null) {
            DatabaseManager.instance = new DatabaseManager(context);
        }

        return DatabaseManager.instance;
    }

    private DatabaseManager(Context context) {
        // Only the application context is stored, so the singleton does not keep an Activity
        // alive.
        this.appContext = context.getApplicationContext();
        this.disposables = new io.reactivex.b.a_2();
    }

    /**
     * The event id is resolved in order: the argument, then the stored "current_event_id", then
     * the fixed fallback. Null and empty ids are treated the same.
     */
    public com.squareup.b.b_2 getDatabase(String eventId) throws IOException {
        if (TextUtils.isEmpty(eventId)) {
            eventId = PreferenceStore.getInstance(this.appContext).getString("chirpe", "current_event_id");
        }

        if (TextUtils.isEmpty(eventId)) {
            // fall back to the default event
            eventId = String.valueOf(5845);
        }

        // For id "5845" the asset name is "5845.sqlite". The same name is used for the asset and
        // for the file in the databases directory.
        final String asset = String.format("%s.sqlite", eventId);
        File dbFile = new File(this.appContext.getDatabasePath(asset).getAbsolutePath());
        // copy the bundled database out of the assets when it is not there yet
        if ((dbFile.getParentFile().exists() || dbFile.getParentFile().mkdirs()) && !dbFile.exists()) {

            // Both resources are closed even if the copy fails. A missing asset makes open throw
            // IOException to the caller.
            try (s source = l.a(this.appContext.getAssets().open(asset)); b.d sink = l.a(l.b(dbFile))) {
                sink.a(source);
            }

        }

        // Handles are cached per resolved id, so an empty argument and the stored id share one
        // entry.
        if (this.databases.containsKey(eventId) && this.databases.containsKey(eventId)) {
            return this.databases.get(eventId);

        } else {
            EventOpenHelper helper = new EventOpenHelper(this.appContext, asset, null, 1);
            com.squareup.b.b_2 db = A2zApplication.getInstance().getSqlBrite().a(this.appContext, helper, "DATABASE_PASSWORD", io.reactivex.h.a_2.b());
            db.a(false);
            this.databases.put(eventId, db);
            return db;
        }
    }

    public void refreshDatabase(String eventId) {

        // For event id "5845" this gives "5845_new.sqlite", written alongside "5845.sqlite" in the
        // databases directory.
        String tempAsset = String.format("%s_new.sqlite", eventId);
        String asset = String.format("%s.sqlite", eventId);

        List<Appointment> userAppointments;
        List<BeaconMessageLog> beaconMessageLogs;
        List<Integer> boothIdsRemoved;
        List<Integer> sessIdsRemoved;
        List<android.support.v4.e.j<Integer, String>> boothIdAndStaffList;
        List<android.support.v4.e.j<Integer, String>> sessionIdAndAfterChatHolderList;
        List<Integer> boothIdsOnlyRemoved;
        List<Integer> sessionIdsOnlyRemoved;

        com.squareup.b.b_2 originalDb;
        // Each query method catches IOException itself and returns an empty list. A failed read
        // therefore does not stop the refresh; it only carries nothing over for that table.
        try {
            // first we get all the user specific data that we need
            userAppointments = this.queryAppointments(eventId);
            beaconMessageLogs = this.queryBeaconMessageLogs(eventId);
            boothIdsRemoved = this.queryBoothIds(eventId);
            sessIdsRemoved = this.querySessionIds(eventId);
            boothIdAndStaffList = this.queryIdAndNames(eventId, "Booth");
            sessionIdAndAfterChatHolderList = this.queryIdAndNames(eventId, "Session");
            boothIdsOnlyRemoved = this.queryIds(eventId, "Booth");
            sessionIdsOnlyRemoved = this.queryIds(eventId, "Session");

            EventOpenHelper helper = new EventOpenHelper(this.appContext, tempAsset, null,1);
            originalDb = A2zApplication.getInstance().getSqlBrite().a(this.appContext, helper, "DATABASE_PASSWORD", io.reactivex.h.a_2.b());
        } catch (Exception ex) {
            c.a.a_2.d(ex);
            return;
        }

        // User data is read from the live database before the "_new" file is opened. If opening
        // that file throws, the method returns, and the original file and cached handle stay in
        // place.
        try (com.squareup.b.b_2 newDb = originalDb) {

            newDb.a(false);

            // All writes share one transaction. If any of them throws before transaction.a(),
            // nothing is committed, and the method returns before the files are swapped.
            try (com.squareup.b.b_2.c_2 transaction = newDb.c()) {

                // now we insert the all of the user data into the new db
                this.insertAppointments(newDb, userAppointments);
                this.insertBeaconLogs(newDb,beaconMessageLogs);
                this.markBoothsRemoved(newDb,boothIdsRemoved);
                this.markSessionsRemoved(newDb,sessIdsRemoved);
                this.updateByIdAndValue(newDb,"Booth",boothIdAndStaffList);
                this.updateByIdAndValue(newDb,"Session",sessionIdAndAfterChatHolderList);
                this.markRemovedByIds(newDb,"Booth",boothIdsOnlyRemoved);
                this.markRemovedByIds(newDb,"Session",sessionIdsOnlyRemoved);

                transaction.a(); // mark the transaction successful so it is committed on close
            }

        } catch (Exception ex) {
            c.a.a_2.d(ex);
            return;
        }

        try {

            File dbFile = new File(this.appContext.getDatabasePath(asset).getAbsolutePath());
            File newDbFile = new File(this.appContext.getDatabasePath(tempAsset).getAbsolutePath());

            // clean up disposables
            DatabaseManager.this.disposables.b();

            // The cached handle for this event is closed before its file is deleted, so the file
            // is no longer held open when it is replaced.
            if(this.databases.containsKey(eventId)) {
                this.databases.get(eventId).close();
            }

            // delete original database and rename the new file to that name
            if(dbFile.delete() && newDbFile.renameTo(dbFile)) {
                this.databases.remove(eventId);
                // This reopens the renamed file and caches the new handle. The file already
                // exists, so no asset copy happens.
                this.getDatabase(eventId);
            } else {
                throw new RuntimeException("Unable to delete/rename sqlite file");
            }

        } catch (Exception ex) {
            c.a.a_2.d(ex);
        }

    }

    // queries for data that is needed to refresh data
    private List<Integer> queryIds(String eventId, String table){
        List<Integer> byIdList = new ArrayList<>();
        Cursor cursor;

        try {
            if (table.equals("Booth")){
                cursor = this.getDatabase(eventId).a(Booth.FACTORY.selectFlagged().a, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Booth booth = Booth.MAPPER.b(cursor);
                        byIdList.add(booth.id());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                cursor = this.getDatabase(eventId).a(Session.FACTORY.selectFlagged().a, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Session session = Session.MAPPER.b(cursor);
                        byIdList.add(session.id());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (IOException ex) {
            c.a.a_2.d(ex);
        }

        return byIdList;

    }

    /**
     * Collects (id, userValue) pairs so they can be written back by id into the new database. Only
     * "Booth" is matched by name; anything else reads Session.
     */
    private List<android.support.v4.e.j<Integer,String>> queryIdAndNames(String eventId, String table){

        List<android.support.v4.e.j<Integer,String>> byIdAndValue = new ArrayList<>();
        Cursor cursor;

        try {
            if (table.equals("Booth")) {
                cursor = this.getDatabase(eventId).a(Booth.FACTORY.selectUserValues().a, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Booth booth = Booth.MAPPER.b(cursor);
                       byIdAndValue.add(new android.support.v4.e.j<Integer, String>(booth.id(), booth.userValue()));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                cursor = this.getDatabase(eventId).a(Session.FACTORY.selectUserValues().a, new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        Session session = Session.MAPPER.b(cursor);
                        byIdAndValue.add(new android.support.v4.e.j<Integer, String>(session.id(), session.userValue()));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (IOException ex) {
            c.a.a_2.d(ex);
        }

        return byIdAndValue;

    }

    /**
     * Ids are collected from the selectMarked query, and the cursor is closed in finally even if
     * mapping throws.
     */
    private List<Integer> querySessionIds(String eventId){
        List<Integer> sessIdsRemoved = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).a(Session.FACTORY.selectMarked().a, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    Session session = Session.MAPPER.b(cursor);
                    sessIdsRemoved.add(session.id());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            c.a.a_2.d(ex);
        }

        return sessIdsRemoved;

    }

    private List<Integer> queryBoothIds(String eventId){
        List<Integer> boothIdsRemoved = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).a(Booth.FACTORY.selectMarked().a, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    Booth booth = Booth.MAPPER.b(cursor);
                    boothIdsRemoved.add(booth.id());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            c.a.a_2.d(ex);
        }

        return boothIdsRemoved;

    }

    /**
     * Every appointment row is copied in full so it can be re-inserted into the new database.
     */
    private List<Appointment> queryAppointments(String eventId){
        List<Appointment> userAppointments = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).a(Appointment.FACTORY.selectAll().a, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    Appointment appointment = Appointment.MAPPER.b(cursor);
                    userAppointments.add(appointment);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            c.a.a_2.d(ex);
        }

        return userAppointments;

    }

    private List<BeaconMessageLog> queryBeaconMessageLogs(String eventId){
        List<BeaconMessageLog> beaconMessageLogs = new ArrayList<>();
        Cursor cursor;

        try {
            cursor = this.getDatabase(eventId).a(BeaconMessageLog.FACTORY.selectAll().a, new String[0]);
            try {
                while (cursor.moveToNext()) {
                    BeaconMessageLog beaconMessageLog = BeaconMessageLog.MAPPER.b(cursor);
                    beaconMessageLogs.add(beaconMessageLog);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IOException ex) {
            c.a.a_2.d(ex);
        }

        return beaconMessageLogs;

    }

    // updates for new database after refreshing
    private int markRemovedByIds(com.squareup.b.b_2 newDb, String table, List<Integer> idList){
        int changes = 0;
        if (table.equals("Booth")) {
            for (int i = 0; i < idList.size(); i++) {
                changes += newDb.a("Booth", Booth.FACTORY.marshal().flagged(true).asContentValues(), "BoothID = ?", new String[]{ String.valueOf(idList.get(i)) });
            }
        } else {
            for (int i = 0; i < idList.size(); i++) {
                changes += newDb.a("Session", Session.FACTORY.marshal().flagged(true).asContentValues(), "SessionID = ?", new String[]{ String.valueOf(idList.get(i)) });
            }
        }

        return changes;
    }

    /**
     * Each pair's first value (a) is the row id, and its second (b) is the user value written to
     * that row.
     */
    private int updateByIdAndValue(com.squareup.b.b_2 newDb,String table, List<android.support.v4.e.j<Integer,String>> idAndValue) {
        int changes = 0;
        if (table.equals("Booth")) {

            for(int i = 0; i < idAndValue.size(); i++) {
                changes += newDb.a("Booth", Session.FACTORY.marshal().userValue(idAndValue.get(i).b).asContentValues(), "BoothID = ?", new String[]{ String.valueOf(idAndValue.get(i).a) });
            }
        } else {

            for(int i = 0; i < idAndValue.size(); i++) {
                changes += newDb.a("Session", Session.FACTORY.marshal().userValue(idAndValue.get(i).b).asContentValues(), "SessionID = ?", new String[]{ String.valueOf(idAndValue.get(i).a) });
            }
        }

        return changes;
    }

    private int markSessionsRemoved(com.squareup.b.b_2 newDb,List<Integer> sessIdsRemoved) {
        int changes = 0;
        for(int i = 0; i < sessIdsRemoved.size(); i++) {
            changes += newDb.a("Session", Session.FACTORY.marshal().marked(true).asContentValues(), "SessionID = ?", new String[]{ String.valueOf(sessIdsRemoved.get(i)) });
        }
        return changes;
    }

    private int markBoothsRemoved(com.squareup.b.b_2 newDb,List<Integer> boothIdsRemoved){
        int changes = 0;
        for(int i = 0; i < boothIdsRemoved.size(); i++) {
            changes += newDb.a("Booth", Booth.FACTORY.marshal().marked(true).asContentValues(), "BoothID = ?", new String[]{ String.valueOf(boothIdsRemoved.get(i)) });
        }
        return changes;
    }

    /**
     * Only inserts that do not return -1 are counted. The other rows are skipped, and the loop
     * keeps going.
     */
    private int insertBeaconLogs(com.squareup.b.b_2 newDb, List<BeaconMessageLog> beaconMessageLogs){
        int insertions = 0;

        for(int i = 0; i < beaconMessageLogs.size(); i++) {
            BeaconMessageLog beaconMessage = beaconMessageLogs.get(i);
            long id = newDb.a("BeaconMessageLog", BeaconMessageLog.FACTORY.marshal(beaconMessage).asContentValues());
            if (id != -1) {
                insertions++;
            }
        }

        return insertions;
    }

    private int insertAppointments(com.squareup.b.b_2 newDb, List<Appointment> userAppointments){
        int insertions = 0;

        for(int i = 0; i < userAppointments.size(); i++) {
            Appointment appointment = userAppointments.get(i);
            long id = newDb.a("Appointment", Appointment.FACTORY.marshal(appointment).asContentValues());
            if (id != -1) {
                insertions++;
            }
        }

        return insertions;
    }


    /**
     * Looks under filesDir/databases and uses eventId exactly as given for the file name, with no
     * ".sqlite" added. Returns null when either the directory or the file is missing.
     */
    public File findDatabaseFile(String eventId) {
        String path = this.appContext.getFilesDir().getAbsolutePath() + File.separator + "databases";
        File dbPath = new File(path);
        if(!dbPath.exists()) {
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
