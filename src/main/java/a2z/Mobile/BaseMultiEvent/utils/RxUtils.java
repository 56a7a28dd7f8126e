/*
 * Ends an RxJava subscription if one is still live, so teardown code can call dispose without
 * checking first.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import io.reactivex.disposables.Disposable;

public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Null and already disposed subscriptions are skipped.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
