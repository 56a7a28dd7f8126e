/*
 * For each search the view gets a refresh start, a refresh end, the matching pairs of log entry
 * and message, and the empty state when none match.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;

import android.support.v4.util.Pair;

import java.util.List;

/**
 * The beacon message list: what its presenter shows and what the screen asks of it.
 */
public interface BeaconListContract {

  interface BeaconView {
    void showRefreshing(boolean show);

    void showMessages(List<Pair<BeaconMessageLog, BeaconMessage>> messages);

    void showEmptyState();
  }

  interface Presenter {
    void search(String text);
  }
}
