package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.utils.v2.Strings;

import android.content.Context;

/**
 * The event's beacon messages and the labels their screens show.
 */
public class BeaconRepository {

    public static BeaconRepository getInstance(Context context) {
        return new BeaconRepository();
    }

    public String getString(int labelId) {
        return Strings.get(labelId);
    }
}
