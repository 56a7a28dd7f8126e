package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a note is written about, handed to the note screen: a session, a booth, or a note of its
 * own with the given title.
 */
public class NoteItem implements Parcelable {

    private final Session session;
    private final Booth booth;
    private final String title;

    private NoteItem(Session session, Booth booth, String title) {
        this.session = session;
        this.booth = booth;
        this.title = title;
    }

    public static NoteItem create(Session session, Booth booth, String title) {
        return new NoteItem(session, booth, title);
    }

    public Session getSession() {
        return session;
    }

    public Booth getBooth() {
        return booth;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(session, flags);
        dest.writeParcelable(booth, flags);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteItem> CREATOR = new Creator<NoteItem>() {
        @Override
        public NoteItem createFromParcel(Parcel in) {
            return new NoteItem(in.readParcelable(Session.class.getClassLoader()),
                    in.readParcelable(Booth.class.getClassLoader()), in.readString());
        }

        @Override
        public NoteItem[] newArray(int size) {
            return new NoteItem[size];
        }
    };
}
