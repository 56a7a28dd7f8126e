/*
 * Drives the session detail screen. attach binds a session passed whole in the arguments, or else
 * looks its id up in the data provider. The favourite toggle writes through the provider and then
 * reloads, so the view always shows what was stored. The rate and Q&A actions build one page URL
 * from the event's configured base address and hand it to the view as an overlay. The view is held
 * only between attach and detach.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session;
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

/**
 * Loads the session from the event's data and changes its favourite; the rate and Q&A pages are
 * the event's SessionRatingURL and SessionQnAURL for this session, event and contact.
 */
class SessionDetailPresenter implements SessionDetailContract.Presenter {

    private final String eventId;
    private final SharedPreferences userPreferences;
    private final DataProvider dataProvider;

    private SessionDetailContract.View view;

    SessionDetailPresenter(String eventId, SharedPreferences userPreferences, SharedPreferences eventPreferences,
                           DataProvider dataProvider) {
        this.eventId = eventId;
        this.userPreferences = userPreferences;
        this.dataProvider = dataProvider;
    }

    @Override
    public void attach(SessionDetailContract.View view, Bundle arguments) {
        this.view = view;
        Session session = arguments.getParcelable("session");
        if (session != null) {
            view.bindSession(session);
        } else {
            // A Bundle without "sessionid" reads as 0, and the provider is then asked for session
            // 0.
            loadSession(arguments.getInt("sessionid"));
        }
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void loadSession(int sessionId) {
        Session session = dataProvider.getSession(sessionId);
        // After detach the view is null, so a late load is dropped. A session the provider doesn't
        // find is dropped too, leaving the screen as it was.
        if (session != null && view != null) {
            view.bindSession(session);
        }
    }

    @Override
    public void setFavorite(Session session, boolean favorite) {
        dataProvider.setSessionFavorite(session.getId(), favorite);
        // Reloading rather than flipping the passed object lets the screen show the provider's
        // stored state.
        loadSession(session.getId());
    }

    @Override
    public void rateSession(Session session, AppConfig appConfig) {
        view.openOverlayScreen("rate_session", pageUrl(appConfig.getString("SessionRatingURL"), session));
    }

    @Override
    public void openQnA(Session session, AppConfig appConfig) {
        view.openOverlayScreen("session_qa", pageUrl(appConfig.getString("SessionQnAURL"), session));
    }

    /**
     * Appends eventId, sessionId and contactId, encoded, after any query the configured URL
     * already has; e.g. "…/rate?x=1" for event 12 and session 34 becomes
     * "…/rate?x=1&eventId=12&sessionId=34&contactId=…". A user with no stored contact id sends an
     * empty contactId.
     */
    private String pageUrl(String url, Session session) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("sessionId", String.valueOf(session.getId()))
                .appendQueryParameter("contactId", userPreferences.getString("contact_id", ""))
                .build().toString();
    }
}
