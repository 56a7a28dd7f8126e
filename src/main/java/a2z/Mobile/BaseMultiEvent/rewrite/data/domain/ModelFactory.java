/*
 * Builds SqlDelight select statements over one named table and ContentValues marshals for its user
 * columns. The four select methods share select, which appends a fixed WHERE clause to a plain
 * SELECT * and names the table as the statement's only table. marshal() starts with empty values
 * for a partial update, while marshal(row) first lets the Columns callback write the row's
 * columns. The static cursor helpers look columns up by name for the row mappers.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.content.ContentValues;

import com.squareup.sqldelight.SqlDelightStatement;

import java.util.Collections;

/**
 * The select statements and the marshal that SqlDelight generates for one table of the event
 * database. Booth and Session rows carry the user's own data in the columns flagged, marked and
 * userValue, which DatabaseManager.refreshDatabase copies into a new database.
 */
public final class ModelFactory<T> {

    /** Writes a row's columns into the marshal's values. */
    public interface Columns<T> {
        void put(T row, ContentValues values);
    }

    private final String table;
    private final Columns<T> columns;

    ModelFactory(String table, Columns<T> columns) {
        this.table = table;
        this.columns = columns;
    }

    public SqlDelightStatement selectAll() {
        // An empty clause gives the bare SELECT * of every row.
        return select("");
    }

    public SqlDelightStatement selectFlagged() {
        return select(" WHERE flagged = 1");
    }

    public SqlDelightStatement selectUserValues() {
        return select(" WHERE userValue IS NOT NULL");
    }

    public SqlDelightStatement selectMarked() {
        return select(" WHERE marked = 1");
    }

    private SqlDelightStatement select(String where) {
        // The clauses are fixed text, so there are no bind arguments.
        return new SqlDelightStatement("SELECT * FROM " + table + where, new String[0],
                Collections.singleton(table));
    }

    public Marshal marshal() {
        return new Marshal();
    }

    public Marshal marshal(T row) {
        Marshal marshal = new Marshal();
        // The callback fills the same values the marshal holds, so setters chained afterwards
        // overwrite those columns.
        columns.put(row, marshal.values);
        return marshal;
    }

    public static final class Marshal {
        /**
         * Package-visible so marshal(row) can fill it; asContentValues hands out this same object,
         * not a copy.
         */
        final ContentValues values = new ContentValues();

        public Marshal flagged(boolean flagged) {
            // Stored as a boolean; the selects match it with flagged = 1 and marked = 1.
            values.put("flagged", flagged);
            return this;
        }

        public Marshal marked(boolean marked) {
            values.put("marked", marked);
            return this;
        }

        public Marshal userValue(String userValue) {
            values.put("userValue", userValue);
            return this;
        }

        public ContentValues asContentValues() {
            return values;
        }
    }

    static String string(android.database.Cursor cursor, String column) {
        // getColumnIndexOrThrow throws when the column is absent from the query; a SQL NULL
        // becomes Java null here.
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static int integer(android.database.Cursor cursor, String column) {
        // There is no null check, so a NULL column gives whatever the cursor's getInt returns.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
