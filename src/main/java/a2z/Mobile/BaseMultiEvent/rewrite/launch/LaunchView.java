/*
 * attach stores the view and asks it to set up its views and deep-link handling; launchEvent then
 * does the work. It logs an analytics event, picks where the database comes from, and runs one Rx
 * chain on an IO thread that first refreshes the event's row and then waits for the database.
 * Results are posted to the main thread, where open or fail act only if a view is still attached,
 * and detach cancels the chain.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.launch;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.utils.DateUtils2;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.squareup.sqlbrite2.BriteDatabase;

import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

/**
 * The launch screen's presenter: once the screen has its views it reads the deep link, and opens
 * the event the link names (or the default one) when the event's database is there: shipped with
 * the app, or else downloaded from the event server. Before that the event's row of the server's
 * event list goes into the app's event list, as the multi-event home's sync puts it there, so the
 * event's days are known; without the server the event opens with the row it had.
 */
public class LaunchView implements BasePresenter<LaunchContract.LaunchContractView>, LaunchContract.LaunchTracker {

    private final ApiClient apiClient;
    private final A2ZExpoService eventService;
    private final BriteDatabase eventDatabase;
    private final AnalyticsTracker analytics;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private LaunchContract.LaunchContractView view;
    /**
     * This starts out disposed, so calling detach before any launch just disposes it again, which
     * does nothing.
     */
    private Disposable download = Disposables.disposed();

    LaunchView(ApiClient apiClient, A2ZExpoService eventService, BriteDatabase eventDatabase, AnalyticsTracker analytics) {
        this.apiClient = apiClient;
        this.eventService = eventService;
        this.eventDatabase = eventDatabase;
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
    public void launchEvent(String eventId, String source, String campaign, String channel) {
        analytics.track(AnalyticsEventBuilder.create().action("Launch").category("Event").label(eventId)
                .referrer(source).value(campaign).extra(channel).build());
        Observable<String> database;
        // If getDatabase succeeds, the database is already on the device and the chain can finish
        // with the id at once. An IOException means the database must be downloaded.
        try {
            DatabaseManager.getInstance().getDatabase(eventId);
            database = Observable.just(eventId);
        } catch (IOException notShipped) {
            database = apiClient.downloadEvent(eventId, false, null);
        }
        // onErrorComplete turns any failure of the event fetch, or of writing its rows, into
        // completion, so only the database step can reach fail. andThen starts the database step
        // only after the row refresh has finished.
        download = eventService.getChirpeEvent(eventId)
                .doOnNext(response -> keepEventRows(response.result.data.items))
                .ignoreElements()
                .onErrorComplete()
                .andThen(database)
                .subscribeOn(Schedulers.io())
                .subscribe(path -> mainThread.post(() -> open(eventId, source)),
                        error -> mainThread.post(this::fail));
    }

    /** The server's fields of the events, their dates stored as yyyy-MM-dd; the app's own flags stay. */
    private void keepEventRows(List<ChirpeEvent> events) {
        for (ChirpeEvent event : events) {
            // The server sends dates as month/day/year without padding. Storing them as padded
            // year-month-day keeps text order the same as date order.
            ContentValues row = ChirpeEvent.EventQueries.marshal(event)
                    .startDate(DateUtils2.format(DateUtils2.parse(event.getStartDate(), "M/d/yyyy"), "yyyy-MM-dd"))
                    .endDate(DateUtils2.format(DateUtils2.parse(event.getEndDate(), "M/d/yyyy"), "yyyy-MM-dd"))
                    .asContentValues();
            // Dropping these keys leaves the device's own values untouched when a row is updated,
            // and leaves them out of a row that is inserted.
            row.remove("Downloaded");
            row.remove("Favorited");
            row.remove("LastLaunch");
            // The row is updated first and inserted only when no row has the id, which keeps one
            // row per event. A repeated id in the list updates the row inserted for its first
            // occurrence.
            if (eventDatabase.update("chirpeevents", row, "EventID = ?", String.valueOf(event.getId())) == 0) {
                eventDatabase.insert("chirpeevents", row);
            }
        }
    }

    private void open(String eventId, String source) {
        // Runnables posted before detach can still run after it, and this check drops them.
        if (view == null) {
            return;
        }
        view.setAppReady(true);
        view.openEvent(eventId, false, "Branch".equals(source));
    }

    private void fail() {
        if (view != null) {
            view.showError();
        }
    }
}
