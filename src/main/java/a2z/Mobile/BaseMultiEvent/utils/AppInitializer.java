/*
 * Plants a debug logging tree and sets up Branch's automatic session handling with the given
 * context.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import android.content.Context;

import io.branch.referral.Branch;

import timber.log.Timber;

/**
 * Sets up the app-wide utilities before the first screen runs.
 */
public class AppInitializer {
    private final Context context;

    public AppInitializer(Context context) {
        this.context = context;
    }

    public void initialize() {
        // Checking the count keeps a second initialize from planting another tree, which would log
        // every line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        Branch.getAutoInstance(context);
    }
}
