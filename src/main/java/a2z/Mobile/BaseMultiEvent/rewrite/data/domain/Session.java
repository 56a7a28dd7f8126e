/*
 * Maps one row of the Session table into an immutable Parcelable object. MAPPER builds it from a
 * cursor by column name. FACTORY gives the table's select statements and the marshal that
 * DataProvider uses for updates. The parcel constructor and writeToParcel move the same fifteen
 * fields in the same order, so a session can pass between screens without another query.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.squareup.sqldelight.RowMapper;

import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.integer;
import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.string;

/**
 * A session of the event's programme, a row of the event database's table Session. Its date reads
 * like "Tuesday, 3 March 2026" and its times like "9:00 AM"; the description is HTML. The user's
 * favourite is the column marked. A sub-session names its session in parentId (0 for none).
 */
public class Session implements Parcelable {

    /**
     * The table name feeds every select FACTORY builds, e.g. selectAll runs SELECT * FROM Session.
     */
    public static final ModelFactory<Session> FACTORY = new ModelFactory<>("Session", null);

    /**
     * The private cursor constructor is the mapper, so instances come only through MAPPER or a
     * parcel.
     */
    public static final RowMapper<Session> MAPPER = Session::new;

    private final int id;
    private final String title;
    private final String description;
    private final String date;
    private final String startTime;
    private final String endTime;
    private final String location;
    private final int mapId;
    private final int mapX;
    private final int mapY;
    private final boolean hasQnA;
    private final int parentId;
    private final boolean flagged;
    private final boolean marked;
    private final String userValue;

    /**
     * Reads by column name, so column order in the query does not matter, but a query lacking any
     * of these columns throws.
     */
    private Session(Cursor cursor) {
        id = integer(cursor, "SessionID");
        title = string(cursor, "Title");
        description = string(cursor, "Description");
        date = string(cursor, "Date");
        startTime = string(cursor, "StartTime");
        endTime = string(cursor, "EndTime");
        location = string(cursor, "Location");
        mapId = integer(cursor, "MapID");
        mapX = integer(cursor, "MapX");
        mapY = integer(cursor, "MapY");
        // The flags are stored as integers, and any value other than exactly 1 reads as false.
        hasQnA = integer(cursor, "HasQnA") == 1;
        parentId = integer(cursor, "ParentID");
        flagged = integer(cursor, "flagged") == 1;
        marked = integer(cursor, "marked") == 1;
        userValue = string(cursor, "userValue");
    }

    /**
     * Must read in exactly the order writeToParcel writes; the booleans travel as 1 or 0 ints.
     */
    private Session(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        date = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        location = in.readString();
        mapId = in.readInt();
        mapX = in.readInt();
        mapY = in.readInt();
        hasQnA = in.readInt() == 1;
        parentId = in.readInt();
        flagged = in.readInt() == 1;
        marked = in.readInt() == 1;
        userValue = in.readString();
    }

    public int id() {
        return id;
    }

    public String userValue() {
        return userValue;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailHtml() {
        return description;
    }

    /** The description as plain text. */
    public String getDescription() {
        // Html.fromHtml parses the markup and toString drops the styling, e.g. "<p>Keynote</p>"
        // gives "Keynote" once trim removes the paragraph's trailing line breaks.
        return description == null ? null : Html.fromHtml(description).toString().trim();
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public int getMapId() {
        return mapId;
    }

    /**
     * Boxed from the int field, so it is never null.
     */
    public Integer getMapX() {
        return mapX;
    }

    public Integer getMapY() {
        return mapY;
    }

    public boolean hasQnA() {
        return hasQnA;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * The favourite is the marked column; flagged is kept and parcelled but has no getter.
     */
    public boolean isFavorite() {
        return marked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor, so a new field goes at the same
        // place in both.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(location);
        dest.writeInt(mapId);
        dest.writeInt(mapX);
        dest.writeInt(mapY);
        dest.writeInt(hasQnA ? 1 : 0);
        dest.writeInt(parentId);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(marked ? 1 : 0);
        dest.writeString(userValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
