/*
 * Keeps a local SQLite table of events in step with a remote service and feeds tab, search and
 * scan results to an attached view. On construction it starts one load: either the manually
 * configured events or a zip of all remote events with the stored favorites. syncToDatabase writes
 * that load into the table once, and its all-events query is pushed into eventsSubject. Tab and
 * search methods subscribe to live database queries, so rows written later by setFavorited,
 * setDownloaded or markLaunched re-emit to the view. Every subscription except the constructor's
 * load goes into one CompositeDisposable that selectTab, search, detach and dispose clear. attach
 * must come before selectTab, search and any callback that reaches the view.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.ApiResponse;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEventQueries;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppEventTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AudioSettings;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ImageUrls;
import a2z.Mobile.BaseMultiEvent.utils.DateUtils2;
import a2z.Mobile.BaseMultiEvent.utils.FavoriteIdStore;
import a2z.Mobile.BaseMultiEvent.utils.ParseUtils;
import a2z.Mobile.Event5845.R;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

class ChirpeEventPresenter implements MultiEventContract.Presenter {
    /**
     * Where clause shared by setDownloaded, markLaunched and setFavorited; the event id is bound
     * to its single placeholder, so each update touches only rows with that EventID.
     */
    private static final String eventIdWhere = String.format(Locale.US, "%s = ?", "EventID");

    private BriteDatabase database;
    private A2ZExpoService expoService;
    private AppConfig customization;
    private AnalyticsTracker analytics;
    private ApiClient remoteSource;
    /**
     * Copy of the bundle given to attach; search reads its "shortcut_intent" flag to choose
     * between two statements.
     */
    private Bundle arguments;

    // Internals
    private CompositeDisposable disposables;

    // State
    private Observable<List<String>> recommendedEvents;
    /**
     * Cached live all-events query built by defaultEvents; when the table is empty it waits on
     * eventsSubject instead of emitting an empty list.
     */
    private Observable<List<ChirpeEvent>> defaultEvents;
    /**
     * Each index passed to selectTab is appended here; nothing in the shown code removes entries.
     */
    private Deque<Integer> tabHistory;
    /**
     * Set once the table has been rewritten, or beforehand by recoverFromError; while true,
     * syncToDatabase only returns the all-events query.
     */
    private boolean syncDone;
    /**
     * Passed as the refresh argument of onEventsLoaded when showTabEvents does a full load.
     */
    private boolean forceRefresh;
    private boolean waiting;

    // Misc
    private BehaviorSubject<List<ChirpeEvent>> eventsSubject;
    /**
     * Lazily built live query for the tab value -112, returning favorited rows.
     */
    private Observable<List<ChirpeEvent>> favoriteEvents;
    /**
     * Lazily built live query for the recent tab.
     */
    private Observable<List<ChirpeEvent>> recentEvents;
    /**
     * Set by attach and cleared by detach; every callback that touches it assumes a view is
     * attached.
     */
    private MultiEventContract.View2 view;
    /**
     * Event ids read from the favorites file at construction; used to build the favorites request
     * and to mark new rows as favorited.
     */
    private Set<String> favoriteIds;

    ChirpeEventPresenter(A2ZExpoService expoService,
                         AppConfig customization,
                         BriteDatabase database,
                         AnalyticsTracker analytics,
                         ApiClient remoteSource,
                         File favoritesFile) {

        this.expoService = expoService;
        this.customization = customization;
        this.database = database;
        this.analytics = analytics;
        this.remoteSource = remoteSource;

        this.disposables = new CompositeDisposable();
        this.syncDone = false;
        this.forceRefresh = false;
        this.waiting = false;
        this.tabHistory = new ArrayDeque<>();
        this.eventsSubject = BehaviorSubject.create();
        this.favoriteIds = FavoriteIdStore.load(favoritesFile);

        // The load starts here, before any view is attached, and runs on the io scheduler.
        // eventsSubject is a BehaviorSubject, so a tab that subscribes later still receives the
        // latest list the load produced.
        loadEvents()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(eventsSubject);
    }

    ///
    // Lifecycle
    ///

    @Override public void attach(MultiEventContract.View2 view, Bundle arguments) {
        this.view = view;
        // The copy is shallow, so later replacement of keys in the caller's bundle does not change
        // what search reads.
        this.arguments = new Bundle(arguments);

        // Restores a previously selected tab; view has just been set, which selectTab needs.
        if (arguments.containsKey("current_tab"))
            selectTab(arguments.getInt("current_tab"));
    }

    @Override public void detach() {
        // Cancels every live query and pending launch or scan before the view is dropped, so their
        // callbacks stop first.
        disposables.clear();
        view = null;
    }

    /**
     * Lazily creates a shared, replayed source of recommended event IDs.
     */
    private Observable<List<String>> recommendedSource() {
        // replay().autoConnect() subscribes to the analytics source on first use and replays the
        // cached id list to later subscribers. Reselecting the recommended tab reuses those ids
        // but still issues a fresh service fetch each time.
        if (recommendedEvents == null)
            recommendedEvents = analytics.getRecommendedEventIds().replay().autoConnect();

        return recommendedEvents;
    }

    /**
     * Loads the manually configured events if there are any, otherwise the remote ones,
     * and syncs them to the database.
     */
    private Observable<List<ChirpeEvent>> loadEvents() {
        final List<ChirpeEvent> manualEvents = customization.getManualEvents();
        Observable<List<ChirpeEvent>> eventSource;

        // A null manual list means the remote fetch is used; an empty but non-null list is still
        // taken as the manual set.
        if (manualEvents == null)
            eventSource = loadAllEvents();
        else
            eventSource = Observable.just(manualEvents);

        return withSync(eventSource);
    }

    /**
     * Wrap an event source with a DB sync step.
     *
     * See {@link #syncToDatabase(List)} for more info.
     */
    private Observable<List<ChirpeEvent>> withSync(Observable<List<ChirpeEvent>> eventSource) {
        // The sync runs for each list the source emits; the syncDone guard lets only the first one
        // rewrite the table.
        return eventSource.flatMap(events -> syncToDatabase(events));
    }

    /**
     * Updates the database with newly-loaded events, retaining
     * some metadata if necessary, such as favoriting, downloadedness, and last launch date.
     */
    private ObservableSource<List<ChirpeEvent>> syncToDatabase(List<ChirpeEvent> events) throws Exception {
        // The delete-and-reinsert runs until one sync succeeds; after that, and after the error
        // path has set the flag, callers get only the live query.
        if (!syncDone) {
            // Favorited rows from before the sync, kept so favorites missing from the new list can
            // be restored.
            final List<ChirpeEvent> oldEvents = new ArrayList<>();
            // Every stored row, used to carry over the downloaded, last-launch and favorite values
            // of events that reappear.
            final List<ChirpeEvent> allOldEvents = new ArrayList<>();

            // Load old values
            try (Cursor cursor = database.query(ChirpeEvent.EventQueries.selectFavorites().statement)) {
                while (cursor.moveToNext()) {
                    ChirpeEvent event = ChirpeEvent.MAPPER.map(cursor);
                    oldEvents.add(event);
                }
            }

            try (Cursor cursor = database.query(ChirpeEvent.EventQueries.selectAll().statement)) {
                while (cursor.moveToNext()) {
                    ChirpeEvent event = ChirpeEvent.MAPPER.map(cursor);
                    allOldEvents.add(event);
                }
            }

            // All writes share one transaction, so live queries are notified once at its end.
            // Closing it without markSuccessful rolls back, which keeps the old rows if any insert
            // throws.
            try (BriteDatabase.Transaction transaction = database.newTransaction()) {
                // The table is emptied first, so events absent from the new list disappear unless
                // they are restored as favorites below.
                database.execute("DELETE FROM chirpeevents");

                for (int i = 0; i < events.size(); i++) {

                    ChirpeEvent event = events.get(i);

                    // Matching relies on ChirpeEvent equality; indexOf returns the first match, so
                    // with duplicate stored rows the earliest one supplies the preserved values.
                    if (allOldEvents.contains(event)) {
                        int index = allOldEvents.indexOf(event);
                        // Dates are parsed with the M/d/yyyy pattern and stored as yyyy-MM-dd, so
                        // 3/7/2018 becomes 2018-03-07. The downloaded, last-launch and favorite
                        // values come from the stored row rather than the fresh data.
                        ContentValues update = ChirpeEvent.EventQueries.marshal(event)
                                .startDate(DateUtils2.format(DateUtils2.parse(events.get(i).getStartDate(), "M/d/yyyy"), "yyyy-MM-dd"))
                                .endDate(DateUtils2.format(DateUtils2.parse(events.get(i).getEndDate(), "M/d/yyyy"), "yyyy-MM-dd"))
                                .downloaded(allOldEvents.get(index).isDownloaded())
                                .lastLaunch(allOldEvents.get(index).getLastLaunch())
                                .favorited(allOldEvents.get(index).isFavorited())
                                .asContentValues();

                        // When the insert conflicts with an existing row, that row is replaced
                        // rather than the insert failing.
                        database.insert("chirpeevents", update, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        // New events get defaults: not downloaded, a fixed 1970 last-launch
                        // calendar, and favorited only when their id is in the favorites file.
                        ContentValues update = ChirpeEvent.EventQueries.marshal(event)
                                .startDate(DateUtils2.format(DateUtils2.parse(events.get(i).getStartDate(), "M/d/yyyy"), "yyyy-MM-dd"))
                                .endDate(DateUtils2.format(DateUtils2.parse(events.get(i).getEndDate(), "M/d/yyyy"), "yyyy-MM-dd"))
                                .downloaded(false)
                                .lastLaunch(new GregorianCalendar(1970, 1, 1))
                                .favorited(favoriteIds.contains(String.valueOf(event.getId())))
                                .asContentValues();

                        database.insert("chirpeevents", update, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }

                // Re-insert previously stored events that the new list no longer contains
                for (int i = 0; i < oldEvents.size(); i++) {

                    ChirpeEvent oldEvent = oldEvents.get(i);
                    SqlDelightStatement oldEventQuery = ChirpeEvent.EventQueries.selectById(oldEvent.getId());
                    boolean exists = false;

                    // This lookup runs inside the open transaction, so it sees the rows just
                    // inserted and skips favorites that the new list already restored.
                    try (Cursor cursor = database.query(oldEventQuery.statement, oldEventQuery.args)) {
                        if (cursor.moveToFirst()) exists = true;
                    }

                    if (!exists) {
                        ChirpeEvent event = oldEvents.get(i);

                        // The stored row is written back as it was read, dates and flags included.
                        ContentValues update = ChirpeEvent.EventQueries.marshal(event)
                                .asContentValues();

                        // A plain insert is enough here because the lookup just showed that the id
                        // is absent.
                        database.insert("chirpeevents", update);
                    }
                }

                // Marks the transaction for commit when the try block closes it. syncDone is set
                // only after every insert succeeded, so a failed sync leaves the flag false.
                transaction.markSuccessful();
                syncDone = true;
            }
        }

        // Return sticky default list.
        return defaultEvents(-111);
    }

    /**
     * Merge all remote events with the remotely fetched favorite events.
     */
    private List<ChirpeEvent> mergeEvents(ApiResponse<List<ChirpeEvent>> remote,
                                          ApiResponse<List<ChirpeEvent>> extra) {

        // The remote list comes first and then the favorites, so entries from the favorites
        // response are inserted after the full list.
        final List<ChirpeEvent> events = new LinkedList<>();

        // A null item list is skipped rather than added.
        if (remote.result.data.items != null) {
            events.addAll(remote.result.data.items);
        }

        if (extra.result.data.items != null) {
            events.addAll(extra.result.data.items);
        }

        return events;
    }

    /**
     * Merge two streams together:
     * 1. All events
     * 2. The locally stored favorites, fetched from the service
     */
    private Observable<List<ChirpeEvent>> loadAllEvents() {
        // If there are no favorites, request ",".
        // Otherwise, join local favorite IDs.
        final String joinedFavorites = TextUtils.join(",", favoriteIds);
        // Two stored ids give something like "12,40", in the set's iteration order; an empty set
        // gives "," so the request always carries a value.
        final String favorites = TextUtils.isEmpty(joinedFavorites) ? "," : joinedFavorites;

        // zip pairs the two responses, so the merge waits for both. An error from either one
        // replaces the whole result with the stored rows.
        return Observable
                .zip(
                        expoService.getAllChirpeEvents(),
                        expoService.getChirpeEvent(favorites),
                        (all, favorited) -> mergeEvents(all, favorited)
                )
                .onErrorReturn(e -> recoverFromError(e));

    }

    private List recoverFromError(final Throwable ex) throws Exception {
        Timber.e(ex);

        // Must be set before returning. The recovered list still flows into syncToDatabase, and
        // this flag makes it skip the delete, so cached rows survive a failed fetch. The stored
        // rows are read as they are: the all-events list would wait on eventsSubject while the
        // table is empty, and only this load can fill it.
        syncDone = true;
        // The stored rows are read once, and the io thread blocks until the query's first result
        // arrives.
        return database.createQuery("chirpeevents", ChirpeEvent.EventQueries.selectAll().statement, new String[0])
                .mapToList(ChirpeEvent.ROW_MAPPER)
                .blockingFirst();
    }

    ///
    // Defaults
    ///

    /**
     * Returns a cached database observable for the given tab, creating it on first use.
     */
    private Observable<List<ChirpeEvent>> defaultEvents(int tab) {
        // -112 selects the favorited-rows query, and this is the only place that checks it. Each
        // branch builds its query once and reuses it on later selections.
        if (tab == -112) {
            if (favoriteEvents == null) {
                favoriteEvents = database
                        .createQuery("chirpeevents", ChirpeEvent.EventQueries.selectFavorites().statement, new String[0])
                        .mapToList(ChirpeEvent.ROW_MAPPER);
            }

            return favoriteEvents;
        } else if (tab == R.id.nav_recent) {
            if (recentEvents == null) {
                recentEvents = database
                        .createQuery("chirpeevents", ChirpeEvent.EventQueries.selectRecent().statement, new String[0])
                        .mapToList(ChirpeEvent.ROW_MAPPER);
            }

            return recentEvents;
        } else {
            // Every other value, including the -111 passed by syncToDatabase, gets the all-events
            // query.
            if (defaultEvents == null) {
                // Unlike the favorite and recent queries, this one routes an empty result through
                // emptyToSubject, so the tab waits for the load instead of showing an empty list.
                defaultEvents = database
                        .createQuery("chirpeevents", ChirpeEvent.EventQueries.selectAll().statement, new String[0])
                        .mapToList(ChirpeEvent.ROW_MAPPER)
                        .flatMap(list -> emptyToSubject(list));
            }

            return defaultEvents;
        }
    }

    /**
     * If the db returns an empty List<>, we want to wait for a new query to trigger and pass
     * the updated values on (which is best done through a subject).
     *
     * To delay emit, we use flat map and return the subject instead of just(List<>), letting
     * the view's caller wait for the result.
     */
    private ObservableSource<List<ChirpeEvent>> emptyToSubject(List<ChirpeEvent> list) throws Exception {
        // One list is taken from the subject. The load itself waits here too while the table is
        // empty, and following the subject on would hand the load's output back to it without end.
        if (list.isEmpty()) return eventsSubject.take(1);
        else return Observable.just(list);
    }

    ///
    // Queries
    ///

    /**
     * Case-insensitive search for an event list.
     */
    @Override public void search(String search) {
        // The term is trimmed and lower-cased in the device locale once, then bound to all eight
        // placeholders of the chosen statement.
        final String searchLower = search.trim().toLowerCase(Locale.getDefault());
        final SqlDelightStatement query;

        // Only the search query stays active; the current tab's subscription is cancelled.
        disposables.clear();

        if (arguments.getBoolean("shortcut_intent", false))
            query = ChirpeEvent.EventQueries.searchForShortcut(searchLower, searchLower, searchLower, searchLower, searchLower, searchLower, searchLower, searchLower);
        else
            query = ChirpeEvent.EventQueries.search(searchLower, searchLower, searchLower, searchLower, searchLower, searchLower, searchLower, searchLower);

        // A live query: results re-emit to the view whenever the events table changes while the
        // search is active.
        disposables.add(database
                .createQuery("chirpeevents", query.statement, query.args)
                .mapToList(ChirpeEvent.ROW_MAPPER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(events -> showResults(events), Timber::e));
    }

    /**
     * onEventsUpdated refreshes the visible list instead of loading a tab.
     */
    private void showResults(List<ChirpeEvent> events) throws Exception {
        view.onEventsUpdated(events);
    }

    ///
    // Tabs
    ///

    /**
     * Select a tab, fetching its event list if necessary.
     *
     * This method handles lazy-load vs cached logic for all tabs including recommended.
     */
    @Override
    public void selectTab(int index) {
        // Recorded before branching, for every index including the my-events and recommended tabs.
        tabHistory.add(index);

        // -111 is the my-events tab; its list comes from a dedicated query, and no loading
        // indicator is shown.
        if (index == -111) {
            view.showMyEventsTab();
            disposables.clear();
            disposables.add(database.createQuery("chirpeevents", ChirpeEvent.EventQueries.selectMyEvents().statement, new String[0])
                            .mapToList(ChirpeEvent.ROW_MAPPER)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(events -> showEvents(events), Timber::e)
            );
        } else if (index == R.id.nav_recommended) {
            view.showEventListTab();
            disposables.clear();
            view.onLoadingChanged(true);
            // Ids from the replayed analytics source are sent to the service in one comma-joined
            // request, and the response is unwrapped to its item list; a failure at any step shows
            // an empty list.
            disposables.add(
                    recommendedSource()
                            .flatMap(recommended -> fetchRecommended(recommended))
                            .map(response -> unwrapList(response))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(events -> showRecommended(events), err -> showRecommendedError(err))
            );
        } else {
            view.showEventListTab();
            disposables.clear();
            view.onLoadingChanged(true);
            // The cached query from defaultEvents may wait on the initial load while the table is
            // still empty, which is why loading is switched on first.
            ChirpeEventPresenter.this.disposables.add(ChirpeEventPresenter.this.defaultEvents(index)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(events -> showTabEvents(index, events), Timber::e));
        }
    }

    /**
     * An empty result hides the my-events section instead of showing an empty list.
     */
    private void showEvents(List<ChirpeEvent> events) throws Exception {
        if (events.size() > 0) {
            view.setMyEventsVisible(true);
            view.onEventsLoaded(events);
        } else {
            view.setMyEventsVisible(false);
        }
    }

    /**
     * Re-fetch recommended events given a list of locally-stored IDs.
     */
    private ObservableSource<ApiResponse<List<ChirpeEvent>>> fetchRecommended(List<String> recommended) throws Exception {
        // Ids are joined by commas, so ["7", "19"] becomes "7,19".
        return expoService.getChirpeEvent(TextUtils.join(",", recommended));
    }

    /**
     * Extracts the event list from an API response.
     */
    @SuppressWarnings("unchecked")
    private static List unwrapList(ApiResponse<?> wrapper) throws Exception {
        // Unchecked cast; callers treat the items as ChirpeEvent.
        return (List)wrapper.result.data.items;
    }

    /**
     * Shows the recommended events along with their count.
     */
    private void showRecommended(List<ChirpeEvent> events) throws Exception {
        // Update recommended count
        if (events.size() == 0)
            view.showNoRecommendations();
        else
            view.onCountLoaded(events.size());

        // The list is replaced even when it is empty, after showNoRecommendations has run.
        view.onEventsLoaded(events, false, R.id.nav_recommended);
        view.onLoadingChanged(false);
    }

    private void showRecommendedError(Throwable err) throws Exception {
        Timber.e(err);

        // An error shows an empty list and ends loading, without calling showNoRecommendations.
        view.onEventsLoaded(new ArrayList<ChirpeEvent>(), false, R.id.nav_recommended);
        view.onLoadingChanged(false);
    }

    /**
     * Updates the current list if the tab matches the head of the tab history,
     * otherwise shows the tab's list.
     */
    private void showTabEvents(int index, List<ChirpeEvent> events) throws Exception {
        // peek reads the head of the deque, which is the first tab ever recorded, because add
        // appends to the tail. Only that tab's list is updated in place; other tabs get a full
        // load.
        if (!tabHistory.isEmpty() && tabHistory.peek() == index) {
            view.onEventsUpdated(events);
        } else {
            view.onEventsLoaded(events, forceRefresh, index);
        }

        // Runs on each emission, including re-emissions caused by table changes.
        view.onLoadingChanged(false);
    }

    ///
    // Event actions
    ///

    public void setDownloaded(ChirpeEvent event, boolean downloaded) {
        final ContentValues values = new ContentValues();
        // Live queries on this table re-emit after the update, so open lists show the new flag.
        values.put("Downloaded", downloaded);

        database.update(
                "chirpeevents",
                values,
                eventIdWhere,
                String.valueOf(event.getId())
        );
    }

    public void markLaunched(ChirpeEvent event) {
        final ContentValues values = new ContentValues();
        // Stored as epoch milliseconds.
        values.put("LastLaunch", System.currentTimeMillis());

        database.update(
                "chirpeevents",
                values,
                eventIdWhere,
                String.valueOf(event.getId())
        );

        // A second write to the same row goes through the generated LastLaunchUpdate statement,
        // which is bound to the id, executed once and closed to release it.
        ChirpeEventQueries.LastLaunchUpdate update = new ChirpeEventQueries.LastLaunchUpdate(database.getWritableDatabase());
        update.bind(event.getId());
        update.program.executeUpdateDelete();
        update.program.close();
    }

    @Override public void setFavorited(ChirpeEvent event, boolean isFavorite) {
        final ContentValues values = new ContentValues();
        // Only the table row changes; favoriteIds and the favorites file stay as loaded.
        values.put("Favorited", isFavorite);

        database.update(
                "chirpeevents",
                values,
                eventIdWhere,
                String.valueOf(event.getId())
        );
    }

    /**
     * Downloads the event, prefetches its splash image and data, then records the launch.
     */
    @Override
    public void launchEvent(final ChirpeEvent event, final String source) {
        final String stringId = String.valueOf(event.getId());

        // Steps run in order on io: download the event, fetch its portrait splash image, mute
        // audio if that fetch reported false, track the session, then fetch the event's data. The
        // outcome reaches the view on the main thread. A tab switch or search clears disposables
        // and so cancels an unfinished launch.
        disposables.add(remoteSource.downloadEvent(stringId, true, event)
                .flatMap(databasePath -> loadSplash(stringId, databasePath))
                .map(splashFetched -> muteAudio(splashFetched))
                .doOnNext(splashFetched -> trackLaunch(splashFetched))
                .flatMap(splashFetched -> loadEventDetails(event, splashFetched))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataFetched -> logEventLaunch(event, source, dataFetched), error -> showLaunchError(event, error)));
    }

    /**
     * databasePath from the download is not used; only the id builds the splash url.
     */
    private ObservableSource<Boolean> loadSplash(String stringId, String databasePath) throws Exception {
        final ImageUrls urls = ImageUrls.getInstance();
        final String url = urls.getUrl(stringId, "Splash", "-portrait");

        return remoteSource.fetch(url);
    }

    private static Boolean muteAudio(Boolean splashFetched) throws Exception {
        // A false result sets the volume to zero and a true one leaves it alone; the flag is
        // passed on unchanged.
        if (!splashFetched)
            AudioSettings.getInstance().setVolume(0.0);

        return splashFetched;
    }

    /**
     * The flag is ignored; the current session is tracked each time the splash step emits.
     */
    private static void trackLaunch(Boolean splashFetched) throws Exception {
        AppEventTracker.getInstance()
                .track(A2zApplication.getInstance().getSession());
    }

    /**
     * The splash flag is ignored; the result comes only from the data fetch.
     */
    private ObservableSource<Boolean> loadEventDetails(ChirpeEvent event, Boolean splashFetched) throws Exception {
        return remoteSource.fetch(event.getDataUrl());
    }

    /**
     * Runs on the main thread and logs the launch with its id and source. It then marks the row
     * downloaded and records the launch time before telling the view.
     */
    private void logEventLaunch(ChirpeEvent event, String source, Boolean dataFetched) throws Exception {
        final CustomEvent message = new CustomEvent("EventLaunch")
                .putCustomAttribute("eventid", String.valueOf(event.getId()))
                .putCustomAttribute("Source", source);

        Answers.getInstance().logCustom(message);

        setDownloaded(event, true);
        markLaunched(event);
        view.onLaunchReady(event, dataFetched);
    }

    /**
     * Any failure in the chain, including the download itself, ends here and clears the row's
     * downloaded flag.
     */
    private void showLaunchError(ChirpeEvent event, Throwable error) throws Exception {
        Timber.e(error);

        setDownloaded(event, false);
        view.onLaunchFailed(event);
    }

    /**
     * Clears all active subscriptions.
     */
    @Override public void dispose() {
        // Unlike detach, this keeps the view attached.
        disposables.clear();
    }

    ///
    // Easter egg
    ///

    /**
     * Looks up a scanned event ID locally, falling back to the service, and opens the event.
     */
    @Override
    public void onScan(CharSequence scanned) {
        final String eventId = scanned.toString()
                .trim();

        // Only a positive parsed id leads to a lookup; anything else is dropped without a message.
        final int eid = ParseUtils.toInt(eventId);

        if (eid > 0) {
            final SqlDelightStatement query = ChirpeEvent.EventQueries.selectById(eid);

            // mapToOneOrDefault yields ChirpeEvent.empty() when no row matches. take(1) ends the
            // live query after that first result, so later table changes do not relaunch.
            disposables.add(database.createQuery("chirpeevents", query.statement, query.args)
                    .mapToOneOrDefault(ChirpeEvent.ROW_MAPPER, ChirpeEvent.empty())
                    .take(1)
                    .flatMap(event -> resolveEvent(eid, event))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(easter -> launchEasterEgg(easter), t -> Timber.w(t)));
        } // else no launch
    }

    /**
     * If the event isn't stored locally, fetch it from the service.
     */
    private ObservableSource<ChirpeEvent> resolveEvent(int eventId, ChirpeEvent event) throws Exception {
        // A stored event is used as is; otherwise the service is asked for this one id.
        if (event.isEmpty()) {
            // map sits before onErrorReturnItem, so a failed request and an empty item list
            // (get(0) throwing) both become the empty placeholder.
            return expoService.getChirpeEvent(String.valueOf(eventId))
                    .map(response -> firstEvent(response))
                    .onErrorReturnItem(ChirpeEvent.empty());
        } else {
            return Observable.just(event);
        }
    }

    private static ChirpeEvent firstEvent(ApiResponse<?> response) throws Exception {
        return ((List<ChirpeEvent>) response.result.data.items).get(0);
    }

    /**
     * Opens a resolved event with the easter-egg source.
     */
    private void launchEasterEgg(ChirpeEvent event) throws Exception {
        // The empty placeholder from a failed lookup launches nothing; a real event is handed to
        // the view with the source easter_egg.
        if (!event.isEmpty())
            view.launchEvent(event, "easter_egg");
    }
}
