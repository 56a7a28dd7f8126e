/*
 * create() builds a ChirpeEventPresenter from the services, database and analytics tracker given
 * at construction. It also passes a File for favorite_events inside the data directory. Every
 * presenter from one factory gets the same objects and points at the same file path.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;

import com.squareup.sqlbrite2.BriteDatabase;

import io.reactivex.Scheduler;

import java.io.File;

/**
 * Makes the multi-event presenter; the favourite event ids are kept in a file of the data directory.
 */
class MultiEventPresenterFactory implements MvpPresenter<ChirpeEventPresenter> {
    private final A2ZExpoService expoService;
    private final AppConfig customization;
    private final BriteDatabase database;
    private final AnalyticsTracker analytics;
    private final ApiClient remoteSource;
    /**
     * Only the directory is stored; the favourites File is made anew in each create() call, always
     * at the same path.
     */
    private final File dataDirectory;

    MultiEventPresenterFactory(A2ZExpoService expoService, AppConfig customization, BriteDatabase database,
                               Scheduler scheduler, AnalyticsTracker analytics, ApiClient remoteSource,
                               File dataDirectory) {
        this.expoService = expoService;
        this.customization = customization;
        this.database = database;
        this.analytics = analytics;
        this.remoteSource = remoteSource;
        this.dataDirectory = dataDirectory;
    }

    @Override
    public ChirpeEventPresenter create() {
        // new File only builds a path; it does not create the file on disk.
        return new ChirpeEventPresenter(expoService, customization, database, analytics, remoteSource,
                new File(dataDirectory, "favorite_events"));
    }
}
