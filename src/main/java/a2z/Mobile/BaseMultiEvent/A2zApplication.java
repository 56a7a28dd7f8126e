/*
 * Holds the app-wide objects, which screens and helpers reach through the static instance set in
 * onCreate. These are a per-run session id, the client customization, the SqlBrite wrapper, the
 * multi-event database, and repositories passed through from AppContainer. The customization,
 * SqlBrite and the database are each built on first request inside a synchronized getter, so
 * concurrent first calls build only one object and later calls return it. getClientConfig and the
 * repository getters depend on AppContainer, so AppContainer must be ready before they are called.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.CustomClientConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.CustomClientLoader;
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.CustomClientSource;
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import okhttp3.OkHttpClient;

/**
 * The application: the one instance that the screens reach for the app-wide objects.
 */
public class A2zApplication extends Application {
    /**
     * Set in onCreate, so getInstance() returns null to any code that runs before the application
     * object is created.
     */
    private static A2zApplication instance;

    /**
     * A random UUID string made once per process, so each launch reports a new session.
     */
    private final String session = UUID.randomUUID().toString();
    private AppConfig clientConfig;
    private boolean appReady;
    private boolean eventLaunched;

    public static A2zApplication getInstance() {
        return instance;
    }

    /**
     * Works even before onCreate has set instance, because it casts the context's application
     * object.
     */
    public static A2zApplication getInstance(Context context) {
        return (A2zApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The client customization, read on first use from the client configuration server, or from
     * the shipped asset when the server can't be had.
     */
    public synchronized AppConfig getClientConfig() {
        // The first call does the whole fetch synchronously before returning, and later calls
        // return the kept config for the rest of the process.
        if (clientConfig == null) {
            // The same name "client.json" serves both sources: the URL is the base URL plus that
            // name, and the fallback file is read by that name.
            CustomClientConfig config = new CustomClientConfig(CustomClientSource.NETWORK_THEN_FILE,
                    AppContainer.get().getBaseUrl() + "client.json", "client.json");
            clientConfig = new AppConfig(new CustomClientLoader(new Gson(), new OkHttpClient(), this)
                    .fetchCustomClient(config));
        }
        return clientConfig;
    }

    /**
     * This run of the app, as the analytics know it.
     */
    public String getSession() {
        return session;
    }

    public void setAppReady(boolean appReady) {
        this.appReady = appReady;
    }

    public void setEventLaunched(boolean eventLaunched) {
        this.eventLaunched = eventLaunched;
    }

    private SqlBrite sqlBrite;
    private BriteDatabase eventDatabase;

    /**
     * One SqlBrite for the process; getEventDatabase wraps its helper with it.
     */
    public synchronized SqlBrite getSqlBrite() {
        if (sqlBrite == null) {
            sqlBrite = new SqlBrite.Builder().build();
        }
        return sqlBrite;
    }

    /**
     * The multi-event database: the list of events in the table chirpeevents.
     */
    public synchronized BriteDatabase getEventDatabase() {
        if (eventDatabase == null) {
            // Version 1 with nothing done on upgrade: onCreate makes the chirpeevents table only
            // when the file is first created.
            SQLiteOpenHelper helper = new SQLiteOpenHelper(this, "chirpeevents.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(ChirpeEvent.CREATE_TABLE);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            // Query observables from this database emit on the io scheduler.
            eventDatabase = getSqlBrite().wrapDatabaseHelper(helper, Schedulers.io());
        }
        return eventDatabase;
    }

    /**
     * Where the multi-event screens do their database and network work.
     */
    public Scheduler getSchedulers() {
        // Schedulers.io() returns the same shared pool on every call.
        return Schedulers.io();
    }

    public EventRepository getEventRepository() {
        // Both repositories come from AppContainer on each call; this class keeps no copy.
        return AppContainer.get().getEventRepository();
    }

    public a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository getUserRepository() {
        return AppContainer.get().getUserRepository();
    }

    /**
     * The current event's settings.
     */
    public a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig getSettingsRepository() {
        // This is the config type of the data package, reached through its own getInstance, and
        // not the client AppConfig that getClientConfig returns.
        return a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig.getInstance();
    }

    /**
     * Stops a screen from hearing of the event's updates; nothing registers for them here.
     */
    public void unregister(Object listener) {
    }
}
