/*
 * Carries a beacon message built from a cursor row through MAPPER, or passed between components as
 * a Parcelable. The parcel constructor reads title, text and fallback text in the same order that
 * writeToParcel writes them; changing the order on either side mixes the fields up. Nothing here
 * picks between text and fallback text, so callers read both.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.sqldelight.RowMapper;

import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.string;

/**
 * A message that a beacon at the event sends, a row of the event database's table BeaconMessage.
 * The fallback text is shown where the text is empty.
 */
public class BeaconMessage implements Parcelable {

    public static final RowMapper<BeaconMessage> MAPPER = BeaconMessage::new;

    private final String title;
    private final String text;
    private final String fallbackText;

    private BeaconMessage(Cursor cursor) {
        title = string(cursor, "Title");
        text = string(cursor, "Text");
        fallbackText = string(cursor, "FallbackText");
    }

    private BeaconMessage(Parcel in) {
        title = in.readString();
        text = in.readString();
        fallbackText = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getFallbackText() {
        return fallbackText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(fallbackText);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android's Parcel looks up this static CREATOR field by name to rebuild the object, so it
     * must stay public and static.
     */
    public static final Creator<BeaconMessage> CREATOR = new Creator<BeaconMessage>() {
        @Override
        public BeaconMessage createFromParcel(Parcel in) {
            return new BeaconMessage(in);
        }

        @Override
        public BeaconMessage[] newArray(int size) {
            return new BeaconMessage[size];
        }
    };
}
