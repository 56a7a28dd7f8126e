/*
 * Models one event together with the user's state for it. It is built three ways: by Gson from the
 * event service's JSON into the capitalised fields, from a chirpeevents cursor row through MAPPER
 * (ROW_MAPPER wraps it as an RxJava Function), or from a parcel through CREATOR. EventQueries
 * builds the read statements over chirpeevents, and Marshal from ChirpeEventQueries turns an event
 * back into column values. LAUNCHED_AFTER ties isRecent to selectRecent, so both agree on which
 * events count as launched.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import a2z.Mobile.BaseMultiEvent.utils.DateUtils2;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.functions.Function;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.integer;
import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.string;

/**
 * An event of the multi-event list, as the expo API sends it (the fields carry its JSON names) and
 * as the table chirpeevents stores it with the user's state: downloaded, favourited, last launch.
 * Two events are equal when their EventIDs are.
 */
public class ChirpeEvent implements ChirpeEventQueries, Parcelable {

    /** Launches before this moment (2 Feb 1970) are the placeholder of an event never launched. */
    static final long LAUNCHED_AFTER = 32L * DateUtils.DAY_IN_MILLIS;

    /**
     * LastLaunch is looked up with getColumnIndexOrThrow, so a projection without it throws.
     */
    public static final RowMapper<ChirpeEvent> MAPPER = ChirpeEvent::new;

    /**
     * The same mapping as an RxJava Function, for map operators over query cursors.
     */
    public static final Function<Cursor, ChirpeEvent> ROW_MAPPER = MAPPER::map;

    /**
     * Eight placeholders, one per column, in order; a row matches when any column contains its
     * term. With all eight terms set to "con", a City of "Concord" matches. A NULL column never
     * matches, and % or _ in a term act as LIKE wildcards.
     */
    private static final String SEARCH = "SELECT * FROM chirpeevents\n"
            + "WHERE (lower(Name) LIKE '%' || ? || '%' OR lower(Alias) LIKE '%' || ? || '%'\n"
            + "  OR lower(ShortName) LIKE '%' || ? || '%' OR lower(Location) LIKE '%' || ? || '%'\n"
            + "  OR lower(City) LIKE '%' || ? || '%' OR lower(State) LIKE '%' || ? || '%'\n"
            + "  OR lower(Country) LIKE '%' || ? || '%' OR lower(Keywords) LIKE '%' || ? || '%')";

    /**
     * Package-private and named as in the JSON so Gson fills them directly; Marshal also reads
     * several of them without getters.
     */
    int EventID;
    String Name;
    String Alias;
    String ShortName;
    String Location;
    String City;
    String State;
    String Country;
    String Keywords;
    String StartDate;
    String EndDate;
    String URL;
    String IconURL;
    /**
     * The user state is absent from the JSON, so an event fresh from the service has false, false
     * and 0 here.
     */
    private boolean downloaded;
    private boolean favorited;
    private long lastLaunch;

    /**
     * Used by empty(), CREATOR and Gson; every field keeps its default, so EventID is 0.
     */
    private ChirpeEvent() {
    }

    private ChirpeEvent(Cursor cursor) {
        EventID = integer(cursor, "EventID");
        Name = string(cursor, "Name");
        Alias = string(cursor, "Alias");
        ShortName = string(cursor, "ShortName");
        Location = string(cursor, "Location");
        City = string(cursor, "City");
        State = string(cursor, "State");
        Country = string(cursor, "Country");
        Keywords = string(cursor, "Keywords");
        StartDate = string(cursor, "StartDate");
        EndDate = string(cursor, "EndDate");
        URL = string(cursor, "URL");
        IconURL = string(cursor, "IconURL");
        // Only 1 counts as true.
        downloaded = integer(cursor, "Downloaded") == 1;
        favorited = integer(cursor, "Favorited") == 1;
        // The table makes LastLaunch NOT NULL DEFAULT 0, so a row that was never launched gives 0.
        lastLaunch = cursor.getLong(cursor.getColumnIndexOrThrow("LastLaunch"));
    }

    /** The event that stands for none (EventID 0). */
    public static ChirpeEvent empty() {
        // Returns a new object on each call, so test it with isEmpty or equals, not ==.
        return new ChirpeEvent();
    }

    public boolean isEmpty() {
        return EventID == 0;
    }

    public int getId() {
        return EventID;
    }

    public String getName() {
        return Name;
    }

    public String getLocation() {
        return Location;
    }

    public String getIconUrl() {
        return IconURL;
    }

    public String getDataUrl() {
        return URL;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public Calendar getLastLaunch() {
        // Uses the device's time zone; a never-launched event yields the epoch.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastLaunch);
        return calendar;
    }

    public boolean isRecent() {
        // LAUNCHED_AFTER is 32 × 86,400,000 = 2,764,800,000 ms, so a stored 0 is not recent, while
        // any real launch time is far above the cut.
        return lastLaunch > LAUNCHED_AFTER;
    }

    /** The dates as the device shows a range, e.g. "Mar 3 – 5, 2026"; stored yyyy-MM-dd or sent M/d/yyyy. */
    public String getDisplayDate(Context context) {
        Date start = parse(StartDate);
        // An end that fails to parse falls back to start, which gives a single-day range.
        Date end = parse(EndDate);
        if (start == null) {
            // A start that cannot be parsed is shown as its raw text, or as "" when it is absent.
            return StartDate == null ? "" : StartDate;
        }
        // formatDateRange's end is exclusive: a millisecond into the last day keeps that day in.
        return DateUtils.formatDateRange(context, start.getTime(), (end == null ? start : end).getTime() + 1,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    private static Date parse(String date) {
        Date stored = DateUtils2.parse(date, "yyyy-MM-dd");
        // A yyyy-MM-dd string parses on the first try; an M/d/yyyy one fails there and parses on
        // the second.
        return stored != null ? stored : DateUtils2.parse(date, "M/d/yyyy");
    }

    @Override
    public boolean equals(Object o) {
        // Only EventID is compared, so a service copy and a stored row of the same event are equal
        // even when their user state differs.
        return o instanceof ChirpeEvent && ((ChirpeEvent) o).EventID == EventID;
    }

    @Override
    public int hashCode() {
        // The id itself, so equal ids give equal hashes, as equals requires.
        return EventID;
    }

    /** The queries on chirpeevents. */
    public static final class EventQueries {

        /**
         * A static holder that is never instantiated.
         */
        private EventQueries() {
        }

        public static SqlDelightStatement selectAll() {
            // StartDate is TEXT, so rows sort as strings, which follows the calendar for
            // yyyy-MM-dd values.
            return select("SELECT * FROM chirpeevents ORDER BY StartDate");
        }

        public static SqlDelightStatement selectFavorites() {
            return select("SELECT * FROM chirpeevents WHERE Favorited = 1 ORDER BY StartDate");
        }

        public static SqlDelightStatement selectRecent() {
            // The constant is joined in as a number, so the SQL reads LastLaunch > 2764800000, the
            // same cut that isRecent uses; the newest launches come first.
            return select("SELECT * FROM chirpeevents WHERE LastLaunch > " + LAUNCHED_AFTER
                    + " ORDER BY LastLaunch DESC");
        }

        public static SqlDelightStatement selectMyEvents() {
            // An event with either flag set to 1 appears once, even when both are set.
            return select("SELECT * FROM chirpeevents WHERE Favorited = 1 OR Downloaded = 1 ORDER BY StartDate");
        }

        public static SqlDelightStatement selectById(int eventId) {
            // The id is bound as text, and the INTEGER affinity of EventID makes SQLite compare it
            // as a number.
            return select("SELECT * FROM chirpeevents WHERE EventID = ?", String.valueOf(eventId));
        }

        public static SqlDelightStatement search(String name, String alias, String shortName, String location,
                String city, String state, String country, String keywords) {
            // The terms bind to the eight placeholders in the order of SEARCH's columns.
            return select(SEARCH + " ORDER BY StartDate", name, alias, shortName, location, city, state,
                    country, keywords);
        }

        /** Search among the events already downloaded, which a shortcut can open. */
        public static SqlDelightStatement searchForShortcut(String name, String alias, String shortName,
                String location, String city, String state, String country, String keywords) {
            // The Downloaded filter sits after SEARCH's closing bracket, so it applies whichever
            // column matched.
            return select(SEARCH + " AND Downloaded = 1 ORDER BY StartDate", name, alias, shortName, location,
                    city, state, country, keywords);
        }

        public static Marshal marshal(ChirpeEvent event) {
            // Returns a Marshal already filled from the event; its setters can override the dates
            // and user state before asContentValues.
            return new Marshal(event);
        }

        private static SqlDelightStatement select(String sql, String... args) {
            // Each statement names only chirpeevents as the table it reads.
            return new SqlDelightStatement(sql, args, Collections.singleton(TABLE_NAME));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen values in the order CREATOR reads them, with booleans as 1 or 0 and lastLaunch
        // as a long.
        dest.writeInt(EventID);
        dest.writeString(Name);
        dest.writeString(Alias);
        dest.writeString(ShortName);
        dest.writeString(Location);
        dest.writeString(City);
        dest.writeString(State);
        dest.writeString(Country);
        dest.writeString(Keywords);
        dest.writeString(StartDate);
        dest.writeString(EndDate);
        dest.writeString(URL);
        dest.writeString(IconURL);
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeInt(favorited ? 1 : 0);
        dest.writeLong(lastLaunch);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChirpeEvent> CREATOR = new Creator<ChirpeEvent>() {
        @Override
        public ChirpeEvent createFromParcel(Parcel in) {
            // Sets the fields directly after the private constructor, since none of them is final.
            ChirpeEvent event = new ChirpeEvent();
            event.EventID = in.readInt();
            event.Name = in.readString();
            event.Alias = in.readString();
            event.ShortName = in.readString();
            event.Location = in.readString();
            event.City = in.readString();
            event.State = in.readString();
            event.Country = in.readString();
            event.Keywords = in.readString();
            event.StartDate = in.readString();
            event.EndDate = in.readString();
            event.URL = in.readString();
            event.IconURL = in.readString();
            event.downloaded = in.readInt() == 1;
            event.favorited = in.readInt() == 1;
            event.lastLaunch = in.readLong();
            return event;
        }

        @Override
        public ChirpeEvent[] newArray(int size) {
            return new ChirpeEvent[size];
        }
    };
}
