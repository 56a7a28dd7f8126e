/*
 * Sends one analytics event per call through the application's shared AnalyticsTracker, with
 * action Launch, category Event and the given session string as its value.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;

/**
 * Tracks the launch of an event in a session of the app.
 */
public class AppEventTracker {
    private static final AppEventTracker INSTANCE = new AppEventTracker();

    public static AppEventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String session) {
        // The tracker is looked up on every call, and the singleton holds no state between
        // launches.
        AnalyticsTracker.getInstance(A2zApplication.getInstance()).track(AnalyticsEventBuilder.create()
                .action("Launch").category("Event").value(session).build());
    }
}
