/*
 * Splits the session detail screen into a passive view and a presenter that drives it. The
 * presenter gets the view and its argument Bundle in attach, pushes sessions to it through
 * bindSession, and asks it to open overlay pages by key and URL. detach ends the link, so
 * callbacks into the view belong between those two calls.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session;

import android.os.Bundle;

/**
 * The session detail screen and its presenter. The presenter reads "session" or "sessionid" from
 * the view's arguments and binds the session; the rate and Q&A pages open as overlays keyed
 * "rate_session" and "session_qa".
 */
public interface SessionDetailContract {

    interface View {
        void bindSession(Session session);

        void showMessage(int labelId);

        void openOverlayScreen(String key, String url);

        Bundle getSessionArguments();
    }

    interface Presenter {
        void attach(View view, Bundle arguments);

        void detach();

        void loadSession(int sessionId);

        void setFavorite(Session session, boolean favorite);

        void rateSession(Session session, AppConfig appConfig);

        void openQnA(Session session, AppConfig appConfig);
    }
}
