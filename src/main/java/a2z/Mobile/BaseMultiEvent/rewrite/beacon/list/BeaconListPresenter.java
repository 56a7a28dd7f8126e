/*
 * Runs one SQL join over the beacon log and the messages for each search, synchronously on the
 * calling thread, and hands the rows to the attached view. attach runs an empty search first. That
 * search matches every message with a non-null title, text or fallback text, so the screen starts
 * with the full list.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.squareup.sqlbrite2.BriteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the beacon messages the user received (the log, newest first, with each logged message)
 * from the event database, all of them or those whose texts hold the search.
 */
class BeaconListPresenter
        implements BeaconListContract.Presenter, BasePresenter<BeaconListContract.BeaconView> {
  /**
   * ?1 binds the single argument to all three LIKE tests, and the timestamp is cast to an integer
   * so that "9" sorts below "10".
   */
  private static final String QUERY = "SELECT l.LogID, l.MessageID, l.Timestamp, m.Title, m.Text, m.FallbackText"
          + " FROM BeaconMessageLog l JOIN BeaconMessage m ON m.MessageID = l.MessageID"
          + " WHERE m.Title LIKE ?1 OR m.Text LIKE ?1 OR m.FallbackText LIKE ?1"
          + " ORDER BY CAST(l.Timestamp AS INTEGER) DESC";

  private final BriteDatabase database;
  private BeaconListContract.BeaconView view;

  BeaconListPresenter(BriteDatabase database) {
    this.database = database;
  }

  @Override public void attach(BeaconListContract.BeaconView view, Bundle args) {
    this.view = view;
    search("");
  }

  @Override public void detach() {
    view = null;
  }

  @Override public void search(String text) {
    // A search before attach or after detach does nothing.
    if (view == null) return;
    view.showRefreshing(true);
    List<Pair<BeaconMessageLog, BeaconMessage>> messages = new ArrayList<>();
    // " bee " becomes "%bee%", a substring match, and an empty text becomes "%". Both mappers read
    // the same cursor row, which closes after the loop.
    try (Cursor cursor = database.query(QUERY, "%" + text.trim() + "%")) {
      while (cursor.moveToNext()) {
        messages.add(Pair.create(BeaconMessageLog.MAPPER.map(cursor), BeaconMessage.MAPPER.map(cursor)));
      }
    }
    view.showRefreshing(false);
    view.showMessages(messages);
    if (messages.isEmpty()) {
      view.showEmptyState();
    }
  }
}
