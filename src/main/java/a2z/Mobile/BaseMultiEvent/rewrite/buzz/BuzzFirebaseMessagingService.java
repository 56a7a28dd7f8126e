/*
 * Turns a push payload into a row of the Buzz table in the database for the event named by
 * "eventid"; a payload without a title is dropped. The sent time is taken as milliseconds when it
 * is present and all digits, and the current time is used otherwise. Either time is stored as
 * "yyyy-MM-dd HH:mm:ss", the first form BuzzListViewModel tries when it reads the row back.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.utils.DateUtils2;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import timber.log.Timber;

/**
 * The event's buzz messages that come as push notifications. A tapped one reaches the app as its
 * launch intent's extras: its "title", "body" and "url", the "eventid" of the event it belongs to
 * (else the current event) and the push's "google.sent_time" (ms); it joins the event's buzz feed.
 */
public class BuzzFirebaseMessagingService {

    public static void handlePayload(Map<String, String> payload, Context context) {
        String title = payload.get("title");
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("Title", title);
        values.put("Body", payload.get("body"));
        values.put("URL", payload.get("url"));
        String sentTime = payload.get("google.sent_time");
        // "1700" parses as 1700 ms, while "" or "17.5" falls back to the current time.
        long sent = !TextUtils.isEmpty(sentTime) && TextUtils.isDigitsOnly(sentTime) ? Long.parseLong(sentTime) : System.currentTimeMillis();
        values.put("Date", DateUtils2.format(new Date(sent), "yyyy-MM-dd HH:mm:ss"));
        try {
            // If the database can't be opened, the error is logged and no row is written.
            DatabaseManager.getInstance(context).getDatabase(payload.get("eventid")).insert("Buzz", values);
        } catch (IOException e) {
            Timber.e(e);
        }
    }
}
