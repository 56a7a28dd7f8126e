/*
 * Wraps SQLCipher's open helper for one event database: the constructor passes the context, file
 * name, cursor factory and version to the superclass unchanged.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens one event's database file. The file comes whole (copied from the assets or downloaded), so
 * there is nothing to create or upgrade here.
 */
public class EventOpenHelper extends SQLiteOpenHelper {

    public EventOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Left empty, so opening a file never runs any schema statement.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty, so a version change leaves the file's tables as they arrived.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
