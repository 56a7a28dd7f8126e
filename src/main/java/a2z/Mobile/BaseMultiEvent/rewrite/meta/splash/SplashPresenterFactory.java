/*
 * Each create() call returns a fresh SplashPresenter bound to the event id passed to the
 * constructor, so every presenter made by one factory shows the same event.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;

import android.content.SharedPreferences;

import com.squareup.sqlbrite2.BriteDatabase;

/**
 * Makes the splash screen's presenter for an event.
 */
public class SplashPresenterFactory implements MvpPresenter<SplashPresenter> {

    private final String eventId;

    public SplashPresenterFactory(AppConfig config, BriteDatabase database, SharedPreferences eventPreferences,
                                  SharedPreferences preferences, String eventId, ApiClient apiClient) {
        this.eventId = eventId;
    }

    @Override
    public SplashPresenter create() {
        // A new instance per call, so its handler and view are never shared between screens.
        return new SplashPresenter(eventId);
    }
}
