package a2z.Mobile.BaseMultiEvent.utils;

import android.content.Context;

import timber.log.Timber;

/**
 * Sets up the app-wide utilities before the first screen runs.
 */
public class AppInitializer {
    public AppInitializer(Context context) {
    }

    public void initialize() {
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
