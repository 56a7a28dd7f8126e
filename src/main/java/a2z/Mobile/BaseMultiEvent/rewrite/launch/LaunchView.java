package a2z.Mobile.BaseMultiEvent.rewrite.launch;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

/**
 * The launch screen's presenter: once the screen has its views it reads the deep link, and opens
 * the event the link names (or the default one) when the event's database is there: shipped with
 * the app, or else downloaded from the event server.
 */
public class LaunchView implements BasePresenter<LaunchContract.LaunchContractView>, LaunchContract.LaunchTracker {

    private final ApiClient apiClient;
    private final PreferenceStore preferenceStore;
    private final AnalyticsTracker analytics;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private LaunchContract.LaunchContractView view;
    private Disposable download = Disposables.disposed();

    LaunchView(ApiClient apiClient, PreferenceStore preferenceStore, AnalyticsTracker analytics) {
        this.apiClient = apiClient;
        this.preferenceStore = preferenceStore;
        this.analytics = analytics;
    }

    @Override
    public void attach(LaunchContract.LaunchContractView view, Bundle args) {
        this.view = view;
        view.initViews();
        view.initBranch();
    }

    @Override
    public void detach() {
        download.dispose();
        view = null;
    }

    @Override
    public void launchEvent(String eventId, String source, String value, String extra) {
        analytics.track(AnalyticsEventBuilder.create().action("Launch").category("Event").label(eventId)
                .referrer(source).value(value).extra(extra).build());
        try {
            DatabaseManager.getInstance().getDatabase(eventId);
            open(eventId, source);
        } catch (IOException notShipped) {
            download = apiClient.downloadEvent(eventId, false, null)
                    .subscribeOn(Schedulers.io())
                    .subscribe(path -> mainThread.post(() -> open(eventId, source)),
                            error -> mainThread.post(this::fail));
        }
    }

    private void open(String eventId, String source) {
        if (view == null) {
            return;
        }
        preferenceStore.putString("chirpe", "current_event_id", eventId).apply();
        view.setAppReady(true);
        view.openEvent(eventId, false, "Branch".equals(source));
    }

    private void fail() {
        if (view != null) {
            view.showError();
        }
    }
}
