/*
 * Declares what the launch screen must offer its presenter, and the single entry point,
 * launchEvent, through which an event is opened.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.launch;

import android.os.Bundle;

/**
 * The launch screen and its presenter, which picks the event to open.
 */
public interface LaunchContract {

    interface LaunchContractView {
        void initViews();

        void initBranch();

        /**
         * LaunchView passes fromLogin as false, and sharedEvent as true only for the source
         * "Branch".
         */
        void openEvent(String siteKey, boolean fromLogin, boolean sharedEvent);

        void showError();

        void setAppReady(boolean shouldShow);

        Bundle getLaunchExtras();
    }

    interface LaunchTracker {
        /**
         * Opens the event: its id, where the id came from ("Branch", "Other"), and the campaign and
         * channel of a link, empty without one.
         */
        void launchEvent(String eventId, String source, String campaign, String channel);
    }
}
