/*
 * Takes the message and its log entry from the intent's parcelable extras, and fills in the title,
 * the log time relative to now and the body. The log timestamp is in seconds, so it is multiplied
 * by 1000. The screen then adds the log id to the read set kept in the preferences named after the
 * current event id. Both extras must be present, because neither is checked for null.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.Event5845.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * One beacon message the user received; opening it marks its log entry read, under the current
 * event's preferences, where the list looks for it.
 */
public class BeaconDetailActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_content_detail);
    BeaconMessage message = getIntent().getParcelableExtra("beacon_message");
    BeaconMessageLog log = getIntent().getParcelableExtra("beacon_message_log");

    setTitle(message.getTitle());
    ((TextView) findViewById(R.id.detail_title)).setText(message.getTitle());
    ((TextView) findViewById(R.id.detail_subtitle)).setText(DateUtils.getRelativeTimeSpanString(this,
            Long.parseLong(log.getTimestamp()) * 1000L));
    ((TextView) findViewById(R.id.detail_body)).setText(TextUtils.isEmpty(message.getText())
            ? message.getFallbackText() : message.getText());

    // The preferences file is named by the current event id, not by any event the message carries.
    String currentEventId = PreferenceStore.getInstance(this).getString("chirpe", "current_event_id");
    SharedPreferences preferences = getSharedPreferences(currentEventId, Context.MODE_PRIVATE);
    // Copied into a new set, since the set from getStringSet must not be changed in place and
    // writing back the same object may not be saved.
    Set<String> read = new HashSet<>(preferences.getStringSet("read_beacon_notifications", new HashSet<>()));
    // Stored as text; opening the same message twice leaves the set unchanged.
    read.add(String.valueOf(log.getId()));
    preferences.edit().putStringSet("read_beacon_notifications", read).apply();
  }
}
