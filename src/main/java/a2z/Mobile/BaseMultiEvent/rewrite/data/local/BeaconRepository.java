/*
 * Wraps a context to write the chosen beacon message display into shared preferences and to look
 * up label texts by number.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.utils.v2.Strings;

import android.content.Context;

/**
 * The event's beacon messages and the labels their screens show.
 */
public class BeaconRepository {
    private final Context context;

    private BeaconRepository(Context context) {
        this.context = context;
    }

    public static BeaconRepository getInstance(Context context) {
        return new BeaconRepository(context);
    }

    /**
     * How a received beacon message is shown, as the settings screen chose it.
     */
    public void setMessageDisplay(String display) {
        // Writes to the preference file chirpe under the key message_display; apply updates memory
        // at once and writes to disk in the background.
        PreferenceStore.getInstance(context).putString("chirpe", "message_display", display).apply();
    }

    public String getString(int labelId) {
        return Strings.get(labelId);
    }
}
