/*
 * Reads a booth row through MAPPER and moves it between components as a Parcelable. The user's
 * state comes from two integer columns in which only 1 means true, and the getters rename them:
 * isFavorite returns marked and isVisited returns flagged. The parcel carries thirteen values in a
 * fixed order, which writeToParcel and the parcel constructor must keep together, with booleans
 * sent as 1 or 0.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.sqldelight.RowMapper;

import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.integer;
import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.string;

/**
 * An exhibitor's booth, a row of the event database's table Booth. The user's favourite is the
 * column marked and the visit the column flagged.
 */
public class Booth implements Parcelable {

    /**
     * Passes null where Appointment and BeaconMessageLog pass a lambda that fills column values.
     */
    public static final ModelFactory<Booth> FACTORY = new ModelFactory<>("Booth", null);

    public static final RowMapper<Booth> MAPPER = Booth::new;

    private final int id;
    private final int companyId;
    private final String name;
    private final String boothNumber;
    private final String description;
    private final String email;
    private final String phone;
    private final String website;
    private final String logoUrl;
    private final String mapId;
    private final boolean flagged;
    private final boolean marked;
    private final String userValue;

    private Booth(Cursor cursor) {
        id = integer(cursor, "BoothID");
        companyId = integer(cursor, "CompanyID");
        name = string(cursor, "Name");
        boothNumber = string(cursor, "BoothNumber");
        description = string(cursor, "Description");
        email = string(cursor, "Email");
        phone = string(cursor, "Phone");
        website = string(cursor, "Website");
        logoUrl = string(cursor, "LogoURL");
        mapId = string(cursor, "MapID");
        // Only an exact 1 is true; any other stored number gives false.
        flagged = integer(cursor, "flagged") == 1;
        marked = integer(cursor, "marked") == 1;
        userValue = string(cursor, "userValue");
    }

    private Booth(Parcel in) {
        id = in.readInt();
        companyId = in.readInt();
        name = in.readString();
        boothNumber = in.readString();
        description = in.readString();
        email = in.readString();
        phone = in.readString();
        website = in.readString();
        logoUrl = in.readString();
        mapId = in.readString();
        // Booleans come back from the ints 1 or 0 that writeToParcel writes, using the same == 1
        // test as the cursor path.
        flagged = in.readInt() == 1;
        marked = in.readInt() == 1;
        userValue = in.readString();
    }

    /**
     * id() and getId() return the same field, and userValue() has no get form, so both naming
     * styles read one value.
     */
    public int id() {
        return id;
    }

    public String userValue() {
        return userValue;
    }

    public int getId() {
        return id;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getBoothNumber() {
        return boothNumber;
    }

    /**
     * Returns the description unchanged; nothing here renders or strips the HTML.
     */
    public String getDescriptionHtml() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMapId() {
        return mapId;
    }

    /**
     * Favourite comes from marked, not flagged; swapping the two would show visited booths as
     * favourites.
     */
    public boolean isFavorite() {
        return marked;
    }

    public boolean isVisited() {
        return flagged;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field for field, the same order as the parcel constructor reads.
        dest.writeInt(id);
        dest.writeInt(companyId);
        dest.writeString(name);
        dest.writeString(boothNumber);
        dest.writeString(description);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(logoUrl);
        dest.writeString(mapId);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(marked ? 1 : 0);
        dest.writeString(userValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Booth> CREATOR = new Creator<Booth>() {
        @Override
        public Booth createFromParcel(Parcel in) {
            return new Booth(in);
        }

        @Override
        public Booth[] newArray(int size) {
            return new Booth[size];
        }
    };
}
