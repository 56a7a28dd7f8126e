/*
 * Reads a logged beacon message from a cursor through MAPPER, writes it back through FACTORY under
 * the same column names, and moves it between components as a Parcelable. The timestamp stays text
 * on all three paths and is never parsed here. The parcel order is id, message id, timestamp, and
 * writeToParcel and the parcel constructor must keep to it together.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.sqldelight.RowMapper;

import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.integer;
import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.string;

/**
 * One beacon message the user received, a row of the event database's table BeaconMessageLog. The
 * timestamp is epoch seconds, as text.
 */
public class BeaconMessageLog implements Parcelable {

    public static final ModelFactory<BeaconMessageLog> FACTORY = new ModelFactory<>("BeaconMessageLog",
            (log, values) -> {
                values.put("LogID", log.id);
                values.put("MessageID", log.messageId);
                // Goes back as the same text that was read, so any format the row held is kept.
                values.put("Timestamp", log.timestamp);
            });

    public static final RowMapper<BeaconMessageLog> MAPPER = BeaconMessageLog::new;

    private final int id;
    /**
     * Kept for FACTORY and the parcel, though no getter exposes it.
     */
    private final int messageId;
    private final String timestamp;

    private BeaconMessageLog(Cursor cursor) {
        id = integer(cursor, "LogID");
        messageId = integer(cursor, "MessageID");
        timestamp = string(cursor, "Timestamp");
    }

    private BeaconMessageLog(Parcel in) {
        id = in.readInt();
        messageId = in.readInt();
        timestamp = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints go first, then the timestamp string, mirroring the parcel constructor; if the two
        // disagree, the next read picks up the wrong field.
        dest.writeInt(id);
        dest.writeInt(messageId);
        dest.writeString(timestamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public static final Creator<BeaconMessageLog> CREATOR = new Creator<BeaconMessageLog>() {
        @Override
        public BeaconMessageLog createFromParcel(Parcel in) {
            return new BeaconMessageLog(in);
        }

        @Override
        public BeaconMessageLog[] newArray(int size) {
            return new BeaconMessageLog[size];
        }
    };
}
