/*
 * Keeps one process-wide client whose single OkHttpClient serves the Retrofit event service,
 * database downloads and reachability checks. The base URL is read from AppContainer once, when
 * the instance is built, and every request path is joined onto it. downloadEvent writes through
 * download into the databases folder, then hands replacement copies to
 * DatabaseManager.refreshDatabase. fetch only reports whether a request succeeded and never
 * surfaces a body.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.api;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reaches the event servers: the event list service, event database downloads and plain fetches.
 */
public class ApiClient {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ApiClient instance;

    private final Context context;
    private final String baseUrl;
    private final OkHttpClient client = new OkHttpClient();
    private A2ZExpoService expoService;

    private ApiClient(Context context) {
        // Only the application context is kept, so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
        // Read once; a later change of the base URL in AppContainer never reaches this instance.
        this.baseUrl = AppContainer.get().getBaseUrl();
    }

    /**
     * Any Context passed after the first call is ignored, since the instance already exists.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Built on first use and reused; synchronized so that two threads never build two services.
     */
    public synchronized A2ZExpoService getExpoService() {
        if (expoService == null) {
            expoService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(A2ZExpoService.class);
        }
        return expoService;
    }

    /**
     * Fetches the event's database into the databases folder, where DatabaseManager opens it, and
     * yields its path. A first download becomes "<id>.sqlite"; when that file is there already it is
     * kept unless replace is set, and then the new copy is written as "<id>_new.sqlite" and swapped
     * in by DatabaseManager.refreshDatabase, which carries the user's data over. A download whose
     * observer has gone (a cancelled launch interrupts it) ends without a word.
     */
    public Observable<String> downloadEvent(String eventId, boolean replace, ChirpeEvent event) {
        return Observable.create(emitter -> {
            try {
                File dbFile = context.getDatabasePath(eventId + ".sqlite");
                // An existing file means the event is already on the device and this call is an
                // update.
                boolean update = dbFile.exists();
                if (!update || replace) {
                    download(baseUrl + "events/" + eventId + "/database",
                            update ? context.getDatabasePath(eventId + "_new.sqlite") : dbFile);
                    if (update) {
                        DatabaseManager.getInstance(context).refreshDatabase(eventId);
                    }
                }
                // Always the main file's path, whether nothing was fetched, a first copy was
                // written, or a new copy was swapped in.
                emitter.onNext(dbFile.getPath());
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError drops the error when the observer has already gone, instead of
                // passing it to RxJava's global error handler.
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * Yields whether the url could be fetched; a url that is empty or malformed yields false.
     */
    public Observable<Boolean> fetch(String url) {
        return Observable.fromCallable(() -> {
            // HttpUrl.parse returns null for malformed or non-http(s) text, so those urls yield
            // false without any request being made.
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl == null) {
                return false;
            }
            try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
                // Any 2xx status counts; the body is never read and is released when the response
                // closes.
                return response.isSuccessful();
            } catch (IOException e) {
                // Network failures yield false; any other exception still reaches the subscriber
                // as an error.
                return false;
            }
        });
    }

    /**
     * Written to a part file first, so a broken download leaves no half database behind.
     */
    private void download(String url, File target) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // Ends the download before any file is touched, so a non-2xx status leaves the
                // target as it was.
                throw new IOException("Download of " + url + " failed: " + response.code());
            }
            // For example, the target 42_new.sqlite is first written as 42_new.sqlite.part in the
            // same folder.
            File part = new File(target.getPath() + ".part");
            // Creates the databases folder when it is missing, and stops if that fails.
            if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
                throw new IOException("Cannot make " + target.getParent());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                sink.writeAll(response.body().source());
            }
            // Only a part file written to the end is renamed, so the target holds either its old
            // content or a whole new copy.
            if (!part.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
        }
    }
}
