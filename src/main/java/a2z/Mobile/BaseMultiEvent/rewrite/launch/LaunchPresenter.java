/*
 * Builds the launch presenter: it holds the services given at construction and makes a new
 * LaunchView on each create call. The event repository is handed over as the event service. The
 * event database comes from the application instance at create time, not at construction.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.launch;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;

/**
 * Makes the launch screen's presenter from the app's services.
 */
public class LaunchPresenter implements MvpPresenter<LaunchView> {

    private final ApiClient apiClient;
    private final EventRepository eventRepository;
    private final AnalyticsTracker analytics;

    public LaunchPresenter(ApiClient apiClient, EventRepository eventRepository, UserRepository userRepository,
                           PreferenceStore preferenceStore, AppConfig settings, AnalyticsTracker analytics) {
        this.apiClient = apiClient;
        this.eventRepository = eventRepository;
        this.analytics = analytics;
    }

    @Override
    public LaunchView create() {
        // Each call returns a fresh instance with no view attached.
        return new LaunchView(apiClient, eventRepository, A2zApplication.getInstance().getEventDatabase(), analytics);
    }
}
