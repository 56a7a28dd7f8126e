/*
 * Gives every screen shared helpers: label text from Strings, the event id from the intent or the
 * preferences, status bar colouring and handling of a login result. onPostCreate calls
 * trackScreenView, which does nothing here, so a subclass override runs after that subclass's own
 * onCreate has built the views.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * Base of the app's screens: the event's labels, the current event, the status bar colour and the
 * load tracking that each screen does once it has made its views.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean overlay;

    public boolean isOverlay() {
        return overlay;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /** The event's label text by number. */
    public String getLabel(int labelId) {
        return Strings.get(labelId);
    }

    /** The event this screen shows: the intent's "chirpe_event_id", else the current event. */
    public String getEventId() {
        String eventId = getIntent().getStringExtra("chirpe_event_id");
        // A missing extra and an empty extra both fall back to the stored current event id, which
        // may itself be null.
        if (TextUtils.isEmpty(eventId)) {
            eventId = PreferenceStore.getInstance(this).getString("chirpe", "current_event_id");
        }
        return eventId;
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /** The colour with its brightness scaled to 70%, for the status bar over a bar of that colour. */
    public int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value channel is scaled, and hue and saturation stay; white (value 1.0) becomes
        // a grey of value 0.7.
        hsv[2] *= 0.7f;
        return Color.HSVToColor(hsv);
    }

    /**
     * A login shown here ended: cancelled (true) closes the screen, a login (false) makes it again
     * so that it shows the logged-in state.
     */
    public void updateLoginState(boolean cancelled) {
        if (cancelled) {
            finish();
        } else {
            // recreate rebuilds the activity through a fresh onCreate, so the views read the login
            // state again.
            recreate();
        }
    }

    /** Closes the screen with no transition: both callers pass animate false. */
    public void close(boolean animate) {
        finish();
        // Called after finish with 0, 0, so neither an enter nor an exit animation plays.
        overridePendingTransition(0, 0);
    }

    /** Tracks the screen's load; runs once the screen's onCreate has made its views. */
    protected void trackScreenView() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        trackScreenView();
    }
}
