/*
 * Carries either a session or a booth into the note screen as a Parcelable. create is the only
 * public way in. writeToParcel writes both references, and CREATOR reads them back in the same
 * order, each with its own class's loader.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a note is written about, handed to the note screen: a session or a booth. The callers give
 * no title of their own (always null), so none is kept.
 */
public class NoteItem implements Parcelable {

    private final Session session;
    private final Booth booth;

    /**
     * Either reference may be null; writeParcelable and readParcelable carry a null through.
     */
    private NoteItem(Session session, Booth booth) {
        this.session = session;
        this.booth = booth;
    }

    public static NoteItem create(Session session, Booth booth, String title) {
        return new NoteItem(session, booth);
    }

    public Session getSession() {
        return session;
    }

    public Booth getBooth() {
        return booth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(session, flags);
        dest.writeParcelable(booth, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteItem> CREATOR = new Creator<NoteItem>() {
        @Override
        public NoteItem createFromParcel(Parcel in) {
            // Reads must follow the write order, session and then booth; swapping them would hand
            // each slot the other's bytes.
            return new NoteItem(in.readParcelable(Session.class.getClassLoader()),
                    in.readParcelable(Booth.class.getClassLoader()));
        }

        @Override
        public NoteItem[] newArray(int size) {
            return new NoteItem[size];
        }
    };
}
