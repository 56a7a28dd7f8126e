/*
 * Between attach and detach the presenter holds the view; BeaconListPresenter ignores searches
 * outside that window.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.mvp;

import android.os.Bundle;

/**
 * A presenter as its screen holds it: attached to the screen's view with the screen's arguments
 * once the views exist, detached when the screen goes.
 */
public interface BasePresenter<V> {
    void attach(V view, Bundle args);

    void detach();
}
