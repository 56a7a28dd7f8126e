/*
 * Robolectric checks of the application. They confirm that the client customization is read from
 * its asset, that event-scoped preferences sit in a store named by the event id, and that
 * recommended events come ordered by how often they were tracked.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppEventTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import android.graphics.Color;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A2zApplicationTest {

    @Test
    public void readsTheClientCustomizationFromItsAsset() {
        A2zApplication app = (A2zApplication) RuntimeEnvironment.getApplication();
        AppConfig config = app.getClientConfig();
        assertEquals("Recent events", config.getCustomStrings().getRecents().getEn_US());
        assertEquals(Color.parseColor("#1565C0"), config.getThemeColor());
        assertEquals("", config.getLogoUrl());
    }

    @Test
    public void anEventPreferenceIsReadBackThroughTheEventsPreferences() {
        PreferenceStore store = PreferenceStore.getInstance(A2zApplication.getInstance());
        // A value written under "event_5845" must be readable through getPreferences("5845") but
        // not through the separate "chirpe" store.
        store.putString("event_5845", "contact_id", "42").apply();
        assertEquals("42", store.getPreferences("5845").getString("contact_id", null));
        assertEquals(null, store.getString("chirpe", "contact_id"));
    }

    @Test
    public void recommendsTheEventsTrackedMostFirst() {
        A2zApplication app = A2zApplication.getInstance();
        PreferenceStore store = PreferenceStore.getInstance(app);
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(app);
        // Before any tracking the recommendation list is empty; blockingFirst waits for the first
        // emission.
        assertTrue(tracker.getRecommendedEventIds().blockingFirst().isEmpty());

        // The current event id decides which event a tracked action counts toward: here, one hit
        // for 5845.
        store.putString("chirpe", "current_event_id", "5845").apply();
        AppEventTracker.getInstance().track(app.getSession());
        store.putString("chirpe", "current_event_id", "6001").apply();
        // Two hits are recorded while 6001 is current, so 6001 must come before 5845.
        tracker.track(AnalyticsEventBuilder.create().action("Load").category("SessionList").build());
        tracker.track(AnalyticsEventBuilder.create().action("Load").category("BuzzList").build());

        assertEquals(Arrays.asList("6001", "5845"), tracker.getRecommendedEventIds().blockingFirst());
    }
}
