/*
 * Builds intents that enter the event from outside its screens. A link or scanned code becomes
 * either a web page in the drawer activity or the screen of a matching navigation item. A launch
 * goes through the splash activity carrying the event id. setEventId stores which event is
 * current.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager;
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Intents into the event: links and scanned codes, and the current event's id.
 */
public final class EventIntents {

    private EventIntents() {
    }

    /**
     * The screen for a link or scanned code: a web URL opens as a page in the drawer screen (type
     * 15). A link into the event (app-scheme://PressReleases) opens the screen of the navigation
     * item of that type; other links give null. The callers give no extras.
     */
    public static Intent createIntent(String url, Context context, boolean isWebUrl, Bundle extras) {
        if (!isWebUrl) {
            String host = Uri.parse(url).getHost();
            // The first item whose type matches, ignoring case, wins; with duplicate types the
            // map's iteration order decides.
            for (NavigationManager.NavItem item : NavigationManager.getInstance().getNavigationMap().values()) {
                if (item.Type().equalsIgnoreCase(host)) {
                    return NavigationManager.getInstance().intentFor(context, item);
                }
            }
            return null;
        }
        return new Intent(context, FragmentDrawerActivity.class)
                .putExtra("key_fragment_type", 15)
                .putExtra("config", new WebviewFragment.Config(url, false, true, true));
    }

    /** Opens the event through its splash screen. */
    public static Intent createLaunchIntent(Context context, String eventId) {
        return new Intent(context, SplashActivity2.class).putExtra("chirpe_event_id", eventId);
    }

    /** Makes the event the current one, the one DatabaseManager opens by default. */
    public static void setEventId(String eventId) {
        PreferenceStore.getInstance(A2zApplication.getInstance())
                .putString("chirpe", "current_event_id", eventId).apply();
    }
}
